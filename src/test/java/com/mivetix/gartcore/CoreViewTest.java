/*
 * Sends a multi-touch sequence to the engine's GL view and checks the per-pointer notifyTouch
 * calls that reach the engine. Each notifyTouch carries an action code, the coordinates, the event
 * time and the pointer id.
 */
package com.mivetix.gartcore;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;

import com.belroren.Host;
import com.mivetix.engine.ShadowCoreLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreViewTest {
    /** A touch event with pointers given as id, x, y each. */
    private static MotionEvent event(int action, long time, int... pointers) {
        // The pointers come as triplets of id, x and y. Any leftover values beyond a whole triplet
        // are ignored.
        int count = pointers.length / 3;
        PointerProperties[] properties = new PointerProperties[count];
        PointerCoords[] coords = new PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new PointerProperties();
            properties[i].id = pointers[3 * i];
            coords[i] = new PointerCoords();
            coords[i].x = pointers[3 * i + 1];
            coords[i].y = pointers[3 * i + 2];
        }
        // downTime is 100 for every event. Meta state, buttons, device, edge flags, source and
        // flags are all 0, and the x and y precision is 1.
        return MotionEvent.obtain(100, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void eachPointerOfATouchReachesTheEngine() {
        Host.launch();
        CoreView view = CoreView.getView();

        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 0, 10, 20));
        // Pointer index 1 is shifted into the action, so the new pointer with id 3 goes down. Only
        // that pointer is expected to be reported, as notifyTouch(0, 50.0, 60.0, 110, 3).
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 110, 0, 10, 20, 3, 50, 60));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 120, 0, 11, 21, 3, 51, 61));
        // With no index bits, the pointer going up is the one at index 0, id 0. Only it is
        // reported, with code 1.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 130, 0, 12, 22, 3, 52, 62));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 140, 3, 53, 63));

        List<String> touches = new ArrayList<>();
        for (ShadowCoreLib.Call call : ShadowCoreLib.calls("notifyTouch")) touches.add(call.toString());
        // Down, move and up arrive as 0, 2 and 1, the same values as MotionEvent's ACTION_DOWN,
        // ACTION_MOVE and ACTION_UP. A move reports every pointer, and the final entry carries the
        // pointer id 3, not its index 0.
        assertEquals(List.of(
                "notifyTouch(0, 10.0, 20.0, 100, 0)",
                "notifyTouch(0, 50.0, 60.0, 110, 3)",
                "notifyTouch(2, 11.0, 21.0, 120, 0)",
                "notifyTouch(2, 51.0, 61.0, 120, 3)",
                "notifyTouch(1, 12.0, 22.0, 130, 0)",
                "notifyTouch(1, 53.0, 63.0, 140, 3)"), touches);
    }
}
