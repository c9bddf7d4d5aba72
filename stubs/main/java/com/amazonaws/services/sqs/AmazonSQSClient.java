/*
 * Replacement for the AWS Android SDK and the servers behind it (Cognito, S3, SQS), which cannot
 * be had here: only the members that com.belroren.AmazonS3Helper, AmazonSQSHelper and
 * WebServiceHelper call, doing the work on this machine; see README.md.
 */
package com.amazonaws.services.sqs;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.sqs.model.SendMessageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Keeps each queue's messages, in the order they were sent. */
public class AmazonSQSClient {
    private static final Map<String, List<String>> queues = new HashMap<>();

    public AmazonSQSClient(CognitoCachingCredentialsProvider credentialsProvider) {
    }

    public void sendMessage(SendMessageRequest request) {
        synchronized (queues) {
            List<String> queue = queues.get(request.getQueueUrl());
            if (queue == null) {
                queue = new ArrayList<>();
                queues.put(request.getQueueUrl(), queue);
            }
            queue.add(request.getMessageBody());
        }
    }

    /** The messages in the queue at that URL, oldest first. */
    public static List<String> messages(String queueUrl) {
        synchronized (queues) {
            List<String> queue = queues.get(queueUrl);
            return queue == null ? new ArrayList<String>() : new ArrayList<>(queue);
        }
    }
}
