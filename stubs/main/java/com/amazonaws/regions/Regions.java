/*
 * Replacement for the AWS Android SDK and the servers behind it (Cognito, S3, SQS), which cannot
 * be had here: only the members that com.belroren.AmazonS3Helper, AmazonSQSHelper and
 * WebServiceHelper call, doing the work on this machine; see README.md.
 */
package com.amazonaws.regions;

public enum Regions {
    US_EAST_1,
    US_WEST_1,
    US_WEST_2,
    EU_WEST_1,
    EU_CENTRAL_1,
    AP_SOUTHEAST_1,
    AP_NORTHEAST_1,
    AP_NORTHEAST_2,
    AP_SOUTHEAST_2,
    SA_EAST_1,
    CN_NORTH_1;

    public static final Regions DEFAULT_REGION = US_WEST_2;
}
