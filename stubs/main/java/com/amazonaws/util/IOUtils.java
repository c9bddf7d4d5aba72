/*
 * Replacement for the AWS Android SDK and the servers behind it (Cognito, S3, SQS), which cannot
 * be had here: only the members that com.belroren.AmazonS3Helper, AmazonSQSHelper and
 * WebServiceHelper call, doing the work on this machine; see README.md.
 */
package com.amazonaws.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {
    /** Reads the stream to its end. */
    public static byte[] toByteArray(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int got;
        while ((got = in.read(buffer)) != -1) {
            out.write(buffer, 0, got);
        }
        return out.toByteArray();
    }
}
