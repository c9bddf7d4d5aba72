/*
 * Tests the S3 and SQS helpers. S3 transfers read and write files under a temporary root
 * directory, and each transfer reports its statuses to respondAws under its responder id. statuses
 * picks out one responder's statuses, and awaitEnd drives the main looper until a final one
 * arrives.
 */
package com.belroren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.amazonaws.services.sqs.AmazonSQSClient;
import com.mivetix.engine.ShadowCoreLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    private static List<Object> statuses(long responder) {
        List<Object> statuses = new ArrayList<>();
        for (ShadowCoreLib.Call call : ShadowCoreLib.calls("respondAws")) {
            // equals boxes responder to a Long, so a call matches only when its recorded id is a
            // Long as well.
            if (call.args[0].equals(responder)) statuses.add(call.args[1]);
        }
        return statuses;
    }

    /** Runs the main thread until the responder hears 0 or a failure (10 s at most). */
    private static List<Object> awaitEnd(long responder) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            Host.idle();
            List<Object> statuses = statuses(responder);
            // A status of 0 or below ends the wait; the cast expects statuses to be recorded as
            // Integer.
            if (!statuses.isEmpty() && (int) statuses.get(statuses.size() - 1) <= 0) return statuses;
            Thread.sleep(10);
        }
        return statuses(responder);
    }

    @Test
    public void s3DownloadsAndUploadsWithProgress() throws Exception {
        Host.launch();
        File root = Files.createTempDirectory("s3").toFile();
        System.setProperty("s3.root", root.getPath());
        byte[] object = new byte[20000];
        // A nonzero last byte makes a truncated copy fail the byte comparison.
        object[19999] = 7;
        new File(root, "pets").mkdirs();
        Files.write(new File(root, "pets/save.bin").toPath(), object);

        assertFalse(AmazonS3Helper.init(1, 1, ""));
        // An empty pool id is refused, and init with a real one succeeds.
        assertTrue(AmazonS3Helper.init(1, 1, "us-east-1:pool"));
        File target = new File(root, "local.bin");
        AmazonS3Helper.download("pets", "save.bin", target.getPath(), 10f, 30);
        // Bucket pets and key save.bin are read from root/pets/save.bin; progress climbs to 100
        // and then ends with 0.
        assertEquals(List.of(40, 81, 100, 0), awaitEnd(30));
        assertArrayEquals(object, Files.readAllBytes(target.toPath()));

        AmazonS3Helper.download("pets", "missing.bin", new File(root, "none.bin").getPath(), 10f, 31);
        // A missing key gives a single -3, with no progress before it.
        assertEquals(List.of(-3), awaitEnd(31));

        AmazonS3Helper.upload("pets", "up/copy.bin", target.getPath(), 32);
        // Only the fourth status is pinned, to 0; the object lands at root/pets/up/copy.bin.
        assertEquals(0, awaitEnd(32).get(3));
        assertArrayEquals(object, Files.readAllBytes(new File(root, "pets/up/copy.bin").toPath()));
    }

    @Test
    public void sqsSendsMessagesInOrder() {
        Host.launch();
        assertFalse(AmazonSQSHelper.init(1, 1, "", "nameless"));
        assertTrue(AmazonSQSHelper.init(1, 1, "us-east-1:pool", "scores"));
        // Initialising the same queue again also returns true.
        assertTrue(AmazonSQSHelper.init(1, 1, "us-east-1:pool", "scores"));
        AmazonSQSHelper.sendMessage("scores", "https://sqs.test/scores", "first");
        AmazonSQSHelper.sendMessage("scores", "https://sqs.test/scores", "second");
        // Both messages are checked straight away and in send order, with no wait.
        assertEquals(List.of("first", "second"), AmazonSQSClient.messages("https://sqs.test/scores"));
    }
}
