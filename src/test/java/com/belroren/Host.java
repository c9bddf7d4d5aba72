package com.belroren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mivetix.engine.ShadowCoreLib;
import com.vallaro.gl2jni.GL2JNIActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The host's part in tests: starts the activity as Android does and waits for the engine. */
public final class Host {
    private Host() {}

    /** A fresh launch of the app's activity, with the engine's record cleared. */
    public static ActivityController<GL2JNIActivity> launch() {
        ActivityController<GL2JNIActivity> controller = Robolectric.buildActivity(GL2JNIActivity.class).setup();
        ShadowCoreLib.clear();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the engine has heard the named call count times (10 s at most). */
    public static List<ShadowCoreLib.Call> await(String name, int count) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            List<ShadowCoreLib.Call> calls = ShadowCoreLib.calls(name);
            if (calls.size() >= count) return calls;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("The engine heard " + name + " " + ShadowCoreLib.calls(name).size() + " times, not " + count);
        return null;
    }
}
