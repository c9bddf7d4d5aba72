/*
 * Replacement for the AWS Android SDK and the servers behind it (Cognito, S3, SQS), which cannot
 * be had here: only the members that com.belroren.AmazonS3Helper, AmazonSQSHelper and
 * WebServiceHelper call, doing the work on this machine; see README.md.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.content.Context;

import com.amazonaws.services.s3.AmazonS3Client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each transfer runs on its own thread and copies the object to the file (download) or the file
 * to the object (upload), reporting bytes so far and total, then COMPLETED, or FAILED when what it
 * copies from does not exist.
 */
public class TransferUtility {
    private static final AtomicInteger nextId = new AtomicInteger(1);

    private final AmazonS3Client s3;

    private TransferUtility(AmazonS3Client s3) {
        this.s3 = s3;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private AmazonS3Client s3;

        public Builder s3Client(AmazonS3Client s3) {
            this.s3 = s3;
            return this;
        }

        public Builder context(Context context) {
            return this;
        }

        public TransferUtility build() {
            return new TransferUtility(s3);
        }
    }

    public TransferObserver download(String bucket, String key, File file) {
        return transfer(s3.objectFile(bucket, key), file);
    }

    public TransferObserver upload(String bucket, String key, File file) {
        return transfer(file, s3.objectFile(bucket, key));
    }

    private static TransferObserver transfer(final File from, final File to) {
        final TransferObserver observer = new TransferObserver(nextId.getAndIncrement());
        new Thread(new Runnable() {
            @Override
            public void run() {
                observer.stateChanged(TransferState.IN_PROGRESS);
                try {
                    copy(from, to, observer);
                    observer.stateChanged(TransferState.COMPLETED);
                } catch (IOException ex) {
                    observer.error(ex);
                    observer.stateChanged(TransferState.FAILED);
                }
            }
        }).start();
        return observer;
    }

    private static void copy(File from, File to, TransferObserver observer) throws IOException {
        long total = from.length();
        if (to.getParentFile() != null) to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int got;
            while ((got = in.read(buffer)) > 0) {
                out.write(buffer, 0, got);
                done += got;
                observer.progressChanged(done, total);
            }
        }
    }
}
