package com.belroren;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context from onCreate, for the helpers that have no activity at hand.
 */
public class CoreApplication extends Application
{
    private static Context appContext;

    public static Context getAppContext()
    {
        return appContext;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
