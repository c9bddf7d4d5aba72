/*
 * Replacement for the AWS Android SDK and the servers behind it (Cognito, S3, SQS), which cannot
 * be had here: only the members that com.belroren.AmazonS3Helper, AmazonSQSHelper and
 * WebServiceHelper call, doing the work on this machine; see README.md.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public interface TransferListener {
    void onStateChanged(int id, TransferState state);
    void onProgressChanged(int id, long bytesCurrent, long bytesTotal);
    void onError(int id, Exception ex);
}
