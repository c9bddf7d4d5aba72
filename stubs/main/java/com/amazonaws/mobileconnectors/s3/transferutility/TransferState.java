/*
 * Replacement for the AWS Android SDK and the servers behind it (Cognito, S3, SQS), which cannot
 * be had here: only the members that com.belroren.AmazonS3Helper, AmazonSQSHelper and
 * WebServiceHelper call, doing the work on this machine; see README.md.
 */
package com.amazonaws.mobileconnectors.s3.transferutility;

public enum TransferState {
    IN_PROGRESS,
    PAUSED,
    CANCELED,
    COMPLETED,
    FAILED
}
