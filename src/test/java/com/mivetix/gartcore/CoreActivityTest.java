/*
 * Tests how the activity passes keys, pause and resume, and lifecycle events on to the engine and
 * to SoundHelper. Results are read from ShadowCoreLib's recorded calls or from a lifecycle
 * observer that the test adds.
 */
package com.mivetix.gartcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.belroren.Host;
import com.belroren.SoundHelper;
import com.mivetix.engine.ShadowCoreLib;
import com.vallaro.gl2jni.GL2JNIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreActivityTest {
    @Test
    public void keysReachTheEngineAsItsCodes() {
        GL2JNIActivity activity = Host.launch().get();
        // One key of each kind: a letter, a digit, a function key, a numpad key and a gamepad
        // button.
        int[] keys = { KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_F5, KeyEvent.KEYCODE_NUMPAD_DIVIDE, KeyEvent.KEYCODE_BUTTON_A };
        for (int key : keys) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }

        List<String> heard = new ArrayList<>();
        for (ShadowCoreLib.Call call : ShadowCoreLib.calls("notifyKeyboard")) heard.add(call.toString());
        // Key-down is sent with isUp false and key-up with isUp true. 'A' and '3' arrive as their
        // ASCII codes 65 and 51, and the gamepad button arrives as 0.
        assertEquals(List.of(
                "notifyKeyboard(65, false)", "notifyKeyboard(65, true)",
                "notifyKeyboard(51, false)", "notifyKeyboard(51, true)",
                "notifyKeyboard(116, false)", "notifyKeyboard(116, true)",
                "notifyKeyboard(111, false)", "notifyKeyboard(111, true)",
                "notifyKeyboard(0, false)", "notifyKeyboard(0, true)"), heard);
    }

    @Test
    public void pauseAndResumeReachTheEngineAndTheSounds() throws Exception {
        // Robolectric's media player shadow needs info for each source; here every source gets a
        // 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ActivityController<GL2JNIActivity> controller = Host.launch();
        File sound = File.createTempFile("loop", ".ogg");
        Files.write(sound.toPath(), new byte[] { 1, 2, 3 });
        SoundHelper.play(SoundHelper.load(sound.getPath()), 41, true);
        assertTrue(SoundHelper.playing(41));

        controller.pause();
        assertFalse(SoundHelper.playing(41));
        controller.resume();
        assertTrue(SoundHelper.playing(41));

        // Pausing sends changeState(false) and resuming sends changeState(true), each exactly
        // once.
        assertEquals("[changeState(false), changeState(true)]", ShadowCoreLib.calls("changeState").toString());
        SoundHelper.stop(41);
    }

    @Test
    public void lifecycleObserversHearStopAndDestroy() {
        ActivityController<GL2JNIActivity> controller = Host.launch();
        List<Lifecycle.Event> events = new ArrayList<>();
        // androidx's LifecycleRegistry brings a late observer up to the current state, which is
        // where ON_CREATE and ON_START come from. No ON_RESUME or ON_PAUSE is expected.
        controller.get().getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> events.add(event));
        controller.pause().stop().destroy();
        assertEquals(List.of(Lifecycle.Event.ON_CREATE, Lifecycle.Event.ON_START, Lifecycle.Event.ON_STOP, Lifecycle.Event.ON_DESTROY), events);
    }
}
