package com.belroren;

import android.Manifest;
import android.content.pm.PackageManager;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;

/**
 * Asks for the camera permission and answers native code through CoreLib.respondGate. The answer
 * to a request that needs the user arrives through CoreActivity.onRequestPermissionsResult.
 */
public class CameraHelperNew
{
    private static long requestUid;

    /**
     * Answers at once when the permission is already granted; otherwise keeps the request id and
     * asks the user.
     */
    public static void requestPermission(final long uid)
    {
        if (CoreActivity.getActivity().checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        {
            CoreLib.respondGate(uid, true);
            return;
        }
        requestUid = uid;
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CoreActivity.getActivity().requestPermissions(new String[] { Manifest.permission.CAMERA }, CoreActivity.REQUEST_CAMERA_PERMISSION);
            }
        });
    }

    public static void PermissionApproved()
    {
        CoreLib.respondGate(requestUid, true);
    }

    public static void PermissionDenied()
    {
        CoreLib.respondGate(requestUid, false);
    }
}
