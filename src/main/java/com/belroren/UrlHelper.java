/*
 * Checks network connectivity and opens web links from the running activity, trying three launch
 * attempts before showing an error alert.
 */
package com.belroren;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.mivetix.gartcore.CoreActivity;

public class UrlHelper {
    public static boolean isNetAvail()
    {
        ConnectivityManager conMgr = (ConnectivityManager) CoreApplication.getAppContext().getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo info =  conMgr.getActiveNetworkInfo();
        // A null network info means there is no active network, which counts as unavailable.
        return (info != null && info.isConnected());

    }
    // Tries Chrome first, then the Amazon browser, then any handler
    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // An exception from startActivity, for example when the named package is not installed,
        // moves on to the next attempt; clearing the package last lets the system pick any
        // handler.
        intent.setPackage("com.android.chrome");

        try {
            CoreActivity.getActivity().startActivity(intent);
        } catch (Exception ex) {
            intent.setPackage("com.amazon.cloud9");

            try {
                CoreActivity.getActivity().startActivity(intent);
            } catch (Exception ex2) {
                intent.setPackage(null);
                try {
                    CoreActivity.getActivity().startActivity(intent);
                } catch (Exception ex3) {
                    AlertBoxHelper.showAlert(0, "Error", "Unable to open URL", "Ok");
                }
            }
        }
    }
}
