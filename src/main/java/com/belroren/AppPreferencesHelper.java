/*
 * Saves and reads string values in one private SharedPreferences file named "TelroNix", which is
 * fetched from the current activity on every call.
 */
package com.belroren;

import android.content.Context;

import com.mivetix.gartcore.CoreActivity;

public class AppPreferencesHelper {

    public static void setValue(String key, String value, boolean encrypted)
    {
        // commit writes synchronously before returning.
        CoreActivity.getActivity().getSharedPreferences("TelroNix", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static boolean hasKey(String key, boolean encrypted)
    {
        return CoreActivity.getActivity().getSharedPreferences("TelroNix", Context.MODE_PRIVATE).contains(key);
    }

    public static String getValue(String key, boolean encrypted)
    {
        // A missing key yields "", so hasKey is needed to tell an unset key from a stored empty
        // value.
        return CoreActivity.getActivity().getSharedPreferences("TelroNix", Context.MODE_PRIVATE).getString(key, "");
    }
}
