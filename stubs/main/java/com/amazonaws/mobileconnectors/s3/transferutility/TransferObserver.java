/*
 * Replacement for the AWS Android SDK and the servers behind it (Cognito, S3, SQS), which cannot
 * be had here: only the members that com.belroren.AmazonS3Helper, AmazonSQSHelper and
 * WebServiceHelper call, doing the work on this machine; see README.md.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

import android.os.Handler;
import android.os.Looper;

/** Passes a transfer's events on to its listener on the main thread. */
public class TransferObserver {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final int id;
    private volatile TransferListener listener;

    TransferObserver(int id) {
        this.id = id;
    }

    public void setTransferListener(TransferListener listener) {
        this.listener = listener;
    }

    void stateChanged(final TransferState state) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onStateChanged(id, state);
            }
        });
    }

    void progressChanged(final long current, final long total) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onProgressChanged(id, current, total);
            }
        });
    }

    void error(final Exception ex) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onError(id, ex);
            }
        });
    }
}
