/*
 * Replacement for the AWS Android SDK and the servers behind it (Cognito, S3, SQS), which cannot
 * be had here: only the members that com.belroren.AmazonS3Helper, AmazonSQSHelper and
 * WebServiceHelper call, doing the work on this machine; see README.md.
 */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

public class CognitoCachingCredentialsProvider {
    /** Refuses an empty identity pool id. */
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
        if (identityPoolId == null || identityPoolId.isEmpty())
            throw new IllegalArgumentException("An identity pool id is required");
    }
}
