/*
 * The start. Android starts the app; here Robolectric is that host, and this class does only the
 * host's part: it builds GL2JNIActivity through create, start and resume, sends it one touch and
 * one key, pauses and resumes it, and prints the calls that reached the engine stand-in, one a
 * line. Run it with the command in README.md.
 */
package com.vallaro.gl2jni;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.mivetix.engine.ShadowCoreLib;
import com.mivetix.gartcore.CoreView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        ActivityController<GL2JNIActivity> controller = Robolectric.buildActivity(GL2JNIActivity.class).setup();

        long now = SystemClock.uptimeMillis();
        CoreView.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120f, 80f, 0));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        controller.pause().resume();

        for (ShadowCoreLib.Call call : ShadowCoreLib.calls()) {
            System.out.println(call);
        }
    }
}
