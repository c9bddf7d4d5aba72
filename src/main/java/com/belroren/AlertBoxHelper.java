/*
 * Builds the dialog on the activity's UI thread and wires its only button back to native code
 * under the caller's request id, so native code can match the answer to its request.
 */
package com.belroren;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;

/**
 * Shows a one-button alert from the current activity; pressing the button answers native code
 * through CoreLib.respondAlert with the index of the button, 0.
 */
public class AlertBoxHelper
{
    public static void showAlert(final long requestUid, final String title, final String message, final String button)
    {
        // A dialog must be built and shown on the UI thread, and callers may be on another thread;
        // runOnUiThread runs at once when already on it and queues otherwise.
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Not cancelable, so back or an outside tap cannot close it without the button's
                // answer.
                new AlertDialog.Builder(CoreActivity.getActivity())
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(button, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CoreLib.respondAlert(requestUid, 0);
                            }
                        })
                        .show();
            }
        });
    }
}
