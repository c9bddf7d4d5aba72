/*
 * Moves files between the device and Amazon S3 through a TransferUtility that init builds from
 * Cognito credentials, and reports each transfer's progress and outcome to native code with
 * CoreLib.respondAws. The responder receives 0 when a transfer completes, a percentage from 1 to
 * 100 while it runs, -1 when paused, -2 when canceled and -3 once retries run out. The public
 * download and upload calls restart a failed transfer up to five times. init must succeed before
 * either is called, since both use the static transferUtility.
 */
package com.belroren;

import android.util.Log;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;

import java.io.File;

public class AmazonS3Helper {

    /**
     * Shared by every transfer. It is replaced on each successful init call.
     */
    private static TransferUtility transferUtility;

    /**
     * The numbers 1 to 11 select fixed regions. Any other number, including 0 and negative values,
     * gives Regions.DEFAULT_REGION.
     */
    public static Regions getRegion( int regionNum )
    {
        switch( regionNum )
        {
            case 1: return Regions.US_EAST_1;
            case 2: return Regions.US_WEST_1;
            case 3: return Regions.US_WEST_2;
            case 4: return Regions.EU_WEST_1;
            case 5: return Regions.EU_CENTRAL_1;
            case 6: return Regions.AP_SOUTHEAST_1;
            case 7: return Regions.AP_NORTHEAST_1;
            case 8: return Regions.AP_NORTHEAST_2;
            case 9: return Regions.AP_SOUTHEAST_2;
            case 10: return Regions.SA_EAST_1;
            case 11: return Regions.CN_NORTH_1;

            default: return Regions.DEFAULT_REGION;
        }
    }



    /**
     * Returns false if building the credentials provider, the client or the transfer utility
     * throws, which leaves any earlier transferUtility in place.
     */
    public static boolean init(int s3Region, int cognitoRegion, String cognitoId)
    {
        try {
            // Initialize the Amazon Cognito credentials provider
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                    CoreActivity.getActivity().getApplicationContext(),
                    cognitoId,
                    getRegion(cognitoRegion)
            );


            AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);

            transferUtility =
                    TransferUtility.builder()
                            .s3Client( s3Client )
                            .context(CoreActivity.getActivity().getApplicationContext())
                            .build();
        }
        catch( Exception ex )
        {
            return false;
        }
        return true;
    }

    /**
     * attemptsRemaining counts the restarts still allowed after this attempt fails.
     */
    public static void download(final String bucket, final String remoteFileName, final String targetFile, float maxTime, final long responder, final int attemptsRemaining)
    {

        TransferObserver observer = transferUtility.download(bucket, remoteFileName, new File(targetFile) );
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {

                switch(state)
                {
                    case COMPLETED:
                        CoreLib.respondAws(responder, 0);
                        break;

                    case FAILED:
                        // With retries left, the partial target file is deleted and a new download
                        // starts with one fewer attempt. Starting from 5, the sixth failure in a
                        // row reports -3.
                        if( attemptsRemaining > 0 )
                        {
                            (new File(targetFile)).delete();
                            download( bucket, remoteFileName, targetFile, maxTime, responder, attemptsRemaining - 1);
                        }
                        else
                            CoreLib.respondAws(responder, -3);
                        break;

                    case CANCELED:
                        CoreLib.respondAws(responder, -2);
                        break;

                    case PAUSED:
                        CoreLib.respondAws(responder, -1);
                        break;
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                // A total of 0 counts as 100 percent; otherwise the result is integer percent, so
                // 512 of 2048 bytes gives 25. Zero is never sent, because the responder reads 0 as
                // completion.
                int pct = total == 0 ? 100 : (int)((current * 100) / total);
                if( pct > 0 )
                    CoreLib.respondAws(responder, pct);
            }

            @Override
            public void onError(int id, Exception ex) {
                // Errors are only logged here. The responder learns how a transfer ended only
                // through onStateChanged.
                Log.e("TelroNix", "Error downloading from S3", ex);
            }
        });
    }


    public static void download(String bucket, String remoteFileName, String targetFile, float maxTime, long responder)
    {
        // Allows five restarts after a failed download.
        download(bucket, remoteFileName, targetFile, maxTime, responder, 5);
    }


    /**
     * Follows the same retry and reporting rules as download. The local file is the source here,
     * so nothing is deleted before a retry.
     */
    private static void upload(final String bucket, final String remoteFileName, final String targetFile, final int attemptsRemaining, final long responder)
    {
        TransferObserver observer = transferUtility.upload(bucket, remoteFileName, new File(targetFile) );
        observer.setTransferListener(new TransferListener() {
            @Override
            public void onStateChanged(int id, TransferState state) {

                switch(state)
                {
                    case COMPLETED:
                        CoreLib.respondAws(responder, 0);
                        break;

                    case FAILED:
                        if(  attemptsRemaining > 0 )
                            upload( bucket, remoteFileName, targetFile, attemptsRemaining - 1, responder );
                        else
                            CoreLib.respondAws(responder, -3);
                        break;

                    case CANCELED:
                        CoreLib.respondAws(responder, -2);
                        break;

                    case PAUSED:
                        CoreLib.respondAws(responder, -1);
                        break;
                }
            }

            @Override
            public void onProgressChanged(int id, long current, long total) {
                // Uses the same percent rule as download: a total of 0 counts as 100, and 0 is not
                // sent.
                int pct = total == 0 ? 100 : (int)((current * 100) / total);
                if( pct > 0 )
                    CoreLib.respondAws(responder, pct);
            }

            @Override
            public void onError(int id, Exception ex) {
                Log.e("TelroNix", "Error uploading to S3", ex);
            }
        });
    }

    public static void upload(String bucket, String remoteFileName, String targetFile, long responder)
    {
        // Allows five restarts after a failed upload.
        upload( bucket, remoteFileName, targetFile, 5, responder );
    }

}
