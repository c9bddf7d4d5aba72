package com.belroren;

import com.mivetix.gartcore.CoreActivity;

public class AppPreferencesHelper {

    public static void setValue(String key, String v1, boolean encrypted)
    {
        CoreActivity.getActivity().getSharedPreferences("TelroNix", 0).edit().putString(key, v1).commit();
    }

    public static boolean hasKey(String key, boolean encrypted)
    {
        return CoreActivity.getActivity().getSharedPreferences("TelroNix", 0).contains(key);
    }

    public static String getValue(String key, boolean encrypted)
    {
        return CoreActivity.getActivity().getSharedPreferences("TelroNix", 0).getString(key, "");
    }
}
