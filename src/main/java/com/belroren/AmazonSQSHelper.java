/*
 * Keeps one AmazonSQSClient per queue name, created by init from Cognito credentials, and sends
 * text messages to a queue URL through the client stored under that name.
 */
package com.belroren;

import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.SendMessageRequest;
import com.mivetix.gartcore.CoreActivity;

import java.util.HashMap;

public class AmazonSQSHelper {

    private static HashMap<String, AmazonSQSClient> clients = new HashMap<String, AmazonSQSClient>();

    public static boolean init( int sqsRegion, int cognitoRegion, String cognitoId, String fullQueueName )
    {
        // A name already in the map returns true without building a new client, so repeated init
        // calls are cheap.
        if( clients.containsKey(fullQueueName) )
            return true;

        try
        {
            // Initialize the Amazon Cognito credentials provider
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    CoreActivity.getActivity().getApplicationContext(), // Context
                    cognitoId, // Identity Pool ID
                    AmazonS3Helper.getRegion(cognitoRegion) // Region
            );

            AmazonSQSClient sqsClient = new AmazonSQSClient(credentialsProvider);



            // The client is stored only after its construction succeeds. A failed init leaves no
            // entry, and the method then returns false after logging.
            clients.put(fullQueueName, sqsClient);

            return true;
        }
        catch( Exception ex )
        {
            Log.e("TelroNix", ex.toString() );
        }

        return false;
    }


    public static void sendMessage( String fullQueueName, String queueUrl, String messageText )
    {
        SendMessageRequest sendMessageRequest = new SendMessageRequest()
                .withQueueUrl( queueUrl )
                .withMessageBody(messageText);

        // init must have succeeded for fullQueueName first. Otherwise get returns null and this
        // call throws NullPointerException.
        clients.get(fullQueueName).sendMessage( sendMessageRequest );
    }

}
