/*
 * Replacement for the AWS Android SDK and the servers behind it (Cognito, S3, SQS), which cannot
 * be had here: only the members that com.belroren.AmazonS3Helper, AmazonSQSHelper and
 * WebServiceHelper call, doing the work on this machine; see README.md.
 */
package com.amazonaws.services.s3;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;

import java.io.File;

/**
 * Keeps each bucket as a folder, and each object as a file in it, under the folder that the
 * system property "s3.root" names (by default "s3" in the temp folder).
 */
public class AmazonS3Client {
    public AmazonS3Client(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public File objectFile(String bucket, String key) {
        String root = System.getProperty("s3.root", new File(System.getProperty("java.io.tmpdir"), "s3").getPath());
        return new File(new File(root, bucket), key);
    }
}
