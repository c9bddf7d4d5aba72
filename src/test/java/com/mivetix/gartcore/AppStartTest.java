/*
 * Launches the GL activity through Robolectric's full setup and checks four things: CoreActivity
 * exposes it as the current activity, the application is the app's own class, the content view's
 * first child is the GL view that CoreView.getView() also returns, and the lifecycle reports
 * STARTED.
 */
package com.mivetix.gartcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.telronix.AndroidApplication;
import com.vallaro.gl2jni.GL2JNIActivity;
import com.vallaro.gl2jni.GL2JNIView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launchShowsTheGlViewAndIsStarted() {
        // setup() drives the activity through create, start, postCreate, resume and visible.
        GL2JNIActivity activity = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();

        assertSame(activity, CoreActivity.getActivity());
        assertTrue(activity.getApplication() instanceof AndroidApplication);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof GL2JNIView);
        assertSame(content.getChildAt(0), CoreView.getView());
        assertEquals(Lifecycle.State.STARTED, activity.getLifecycle().getCurrentState());
    }
}
