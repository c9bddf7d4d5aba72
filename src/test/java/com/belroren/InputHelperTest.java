/*
 * Tests the text editor InputHelper adds to the content view: how it is set up, what it reports to
 * native code while live, and that it reports nothing after setDone. show and hide work through
 * the main looper, so tests idle before looking for the editor. editorOn returns the first
 * EditText child of the content view, or null.
 */
package com.belroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.mivetix.engine.ShadowCoreLib;
import com.vallaro.gl2jni.GL2JNIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputHelperTest {
    private static EditText editorOn(GL2JNIActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof EditText) return (EditText) content.getChildAt(i);
        }
        return null;
    }

    @Test
    public void maskedEditorReportsTypingAndEnterThenHides() {
        GL2JNIActivity activity = Host.launch().get();
        // Across the two calls here, a true fourth argument makes the editor multiline and a true
        // fifth one masks it; the last argument is the id in every report.
        InputHelper input = InputHelper.showInput("Name", "Al", 0, false, true, 9);
        input.show();
        Host.idle();
        EditText editor = editorOn(activity);
        assertEquals("Name", editor.getHint().toString());
        assertTrue(editor.hasFocus());
        assertTrue(editor.getTransformationMethod() instanceof PasswordTransformationMethod);

        // With the caret after "Al", typing x gives "Alx" with selection 3 to 3, reported twice;
        // Enter then closes it with notifyTextClosed.
        editor.setSelection(2);
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_X));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("[notifyTextChanged(9, Alx, 3, 3), notifyTextChanged(9, Alx, 3, 3), notifyTextClosed(9)]",
                ShadowCoreLib.calls().toString());

        input.hide();
        assertNull(editorOn(activity));
    }

    @Test
    public void nothingIsReportedAfterDone() {
        GL2JNIActivity activity = Host.launch().get();
        InputHelper input = InputHelper.showInput("", "", 0, true, false, 4);
        input.show();
        Host.idle();
        // setText reports the new text with the selection at 0 to 0.
        input.setText("Hello");
        input.setPlaceholder("Note");
        assertEquals("[notifyTextChanged(4, Hello, 0, 0)]", ShadowCoreLib.calls().toString());
        assertEquals("Note", editorOn(activity).getHint().toString());
        assertEquals(200, editorOn(activity).getLayoutParams().height);
        assertFalse(editorOn(activity).isSingleLine());

        // After setDone, no call reaches the engine: setText, Enter and hide leave the record at
        // the single Hello report.
        input.setDone();
        input.setText("Later");
        editorOn(activity).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        input.hide();
        assertEquals(1, ShadowCoreLib.calls().size());
    }

    @Test
    public void hideBeforeSetupRunsLeavesNoEditor() throws Exception {
        GL2JNIActivity activity = Host.launch().get();
        InputHelper[] input = new InputHelper[1];
        // Created on another thread, so its setup is queued on the main looper instead of running
        // at once.
        Thread engine = new Thread(() -> input[0] = InputHelper.showInput("", "", 0, false, false, 5));
        engine.start();
        engine.join();
        input[0].setDone();
        // setDone and hide run before that queued setup does; after idle, no editor may be left
        // behind.
        input[0].hide();
        Host.idle();
        assertNull(editorOn(activity));
    }
}
