/*
 * Tests the alert, browser, network and camera-permission helpers on a freshly launched activity.
 * Each test checks what the helper hands to native code through the engine's call record, or what
 * it leaves on the shadowed platform. The test thread is the main thread, so runOnUiThread work
 * runs at once, and Host.idle runs whatever the main looper still holds.
 */
package com.belroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mivetix.engine.ShadowCoreLib;
import com.mivetix.gartcore.CoreActivity;
import com.vallaro.gl2jni.GL2JNIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AlertUrlCameraTest {
    @Test
    public void alertShowsAndItsButtonAnswers() {
        Host.launch();
        AlertBoxHelper.showAlert(12, "Quit?", "Progress is saved.", "Fine");
        // No idle is needed first: called from the main thread, runOnUiThread builds and shows the
        // dialog at once.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();

        assertEquals("Quit?", shadowOf(dialog).getTitle().toString());
        assertEquals("Progress is saved.", shadowOf(dialog).getMessage().toString());
        assertEquals("Fine", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets any click work left on the main looper run before the record is read.
        Host.idle();
        assertEquals("[respondAlert(12, 0)]", ShadowCoreLib.calls().toString());
    }

    @Test
    public void openUrlStartsABrowserOrAlerts() {
        GL2JNIActivity activity = Host.launch().get();
        UrlHelper.openUrl("https://example.org/pets");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/pets", started.getDataString());
        // The intent names the Chrome package, so only that browser can take it.
        assertEquals("com.android.chrome", started.getPackage());

        // With activity checking on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, and the test expects openUrl to show this alert instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        UrlHelper.openUrl("https://example.org/pets");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Unable to open URL", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void netAvailFollowsTheActiveNetwork() {
        Host.launch();
        ConnectivityManager manager = (ConnectivityManager) CoreApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Setting the active network on this shadow is what the next two asserts expect isNetAvail
        // to follow.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(UrlHelper.isNetAvail());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(UrlHelper.isNetAvail());
    }

    @Test
    public void cameraPermissionAnswersTheGate() {
        String[] camera = { Manifest.permission.CAMERA };
        // These are three endings of the prompt: granted, denied, and empty arrays as when the
        // request is cancelled. Run i uses uid 5 + i, so the empty case, i = 2, expects
        // respondGate(7, false).
        int[][] answers = { { PackageManager.PERMISSION_GRANTED }, { PackageManager.PERMISSION_DENIED }, {} };
        String[] heard = { "[respondGate(5, true)]", "[respondGate(6, false)]", "[respondGate(7, false)]" };
        for (int i = 0; i < answers.length; i++) {
            GL2JNIActivity activity = Host.launch().get();
            // Denying the permission first makes requestPermission store the uid and ask the user,
            // instead of answering at once.
            shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
            CameraHelperNew.requestPermission(5 + i);
            assertEquals(CoreActivity.REQUEST_CAMERA_PERMISSION, shadowOf(activity).getLastRequestedPermission().requestCode);
            // The result goes straight to the activity, which must route it to CameraHelperNew
            // with the stored uid.
            activity.onRequestPermissionsResult(CoreActivity.REQUEST_CAMERA_PERMISSION, answers[i].length == 0 ? new String[0] : camera, answers[i]);
            assertEquals(heard[i], ShadowCoreLib.calls().toString());
        }

        GL2JNIActivity activity = Host.launch().get();
        // Already granted: the gate answers during the call itself, with no request or result
        // involved.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraHelperNew.requestPermission(8);
        assertEquals("[respondGate(8, true)]", ShadowCoreLib.calls().toString());
    }
}
