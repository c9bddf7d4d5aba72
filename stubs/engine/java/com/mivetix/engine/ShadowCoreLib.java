/*
 * Stand-in for the native engine libgl2jni, which is not in this repository: a Robolectric shadow
 * of every native method of com.mivetix.gartcore.CoreLib. It only records each call (its name and
 * arguments, in order) so that the start and the tests can read what reached the engine; it
 * computes nothing.
 */
package com.mivetix.engine;

import com.mivetix.gartcore.CoreLib;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(CoreLib.class)
public class ShadowCoreLib {

    /** One call that reached the engine. */
    public static final class Call {
        public final String name;
        public final Object[] args;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = args;
        }

        @Override
        public String toString() {
            return name + Arrays.deepToString(args).replace('[', '(').replace(']', ')');
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    private static void record(String name, Object... args) {
        synchronized (calls) {
            calls.add(new Call(name, args));
        }
    }

    /** The calls so far, oldest first. */
    public static List<Call> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    /** The calls so far with this name, oldest first. */
    public static List<Call> calls(String name) {
        List<Call> named = new ArrayList<>();
        for (Call call : calls()) {
            if (call.name.equals(name)) named.add(call);
        }
        return named;
    }

    public static void clear() {
        synchronized (calls) {
            calls.clear();
        }
    }

    @Implementation protected static void init(int width, int height) { record("init", width, height); }
    @Implementation protected static void step() { record("step"); }
    @Implementation protected static void surfaceCreated() { record("surfaceCreated"); }
    @Implementation protected static void surfaceDestroyed() { record("surfaceDestroyed"); }
    @Implementation protected static void changeState(boolean state) { record("changeState", state); }
    @Implementation protected static void notifyTouch(int state, float x, float y, long timeMillis, int touchIndex) { record("notifyTouch", state, x, y, timeMillis, touchIndex); }
    @Implementation protected static void notifyKeyboard(int key, boolean isUp) { record("notifyKeyboard", key, isUp); }
    @Implementation protected static long getVertexAttribPointer(long nativeVa) { record("getVertexAttribPointer", nativeVa); return 0; }
    @Implementation protected static void handleCamera(long requestUid, byte[] data, int width, String imagePath, int rotation) { record("handleCamera", requestUid, data, width, imagePath, rotation); }
    @Implementation protected static void handleCameraTexture(long requestUid, int textureChannel, int textureWidth, int textureHeight, int rotation) { record("handleCameraTexture", requestUid, textureChannel, textureWidth, textureHeight, rotation); }
    @Implementation protected static void handleQR(long requestUid, String qrString, int status) { record("handleQR", requestUid, qrString, status); }
    @Implementation protected static void respondGate(long requestUid, boolean allow) { record("respondGate", requestUid, allow); }
    @Implementation protected static void respondCamera(long requestUid, String filename, int width, int height) { record("respondCamera", requestUid, filename, width, height); }
    @Implementation protected static void webServiceComplete(long requestUid, byte[] data, int status) { record("webServiceComplete", requestUid, data, status); }
    @Implementation protected static void respondAws(long requestUid, int status) { record("respondAws", requestUid, status); }
    @Implementation protected static void handleProductInfo(long requestUid, String id, String name, String description, String price) { record("handleProductInfo", requestUid, id, name, description, price); }
    @Implementation protected static void handlePurchase(long requestUid, String id, String identifier, String suid, int iapItem, int stage) { record("handlePurchase", requestUid, id, identifier, suid, iapItem, stage); }
    @Implementation protected static void respondAlert(long requestUid, int value) { record("respondAlert", requestUid, value); }
    @Implementation protected static void notifyTextChanged(long requestUid, String text, int x, int y) { record("notifyTextChanged", requestUid, text, x, y); }
    @Implementation protected static void notifyTextClosed(long requestUid) { record("notifyTextClosed", requestUid); }
    @Implementation protected static void handleAd(long requestUid, int state, Object ad) { record("handleAd", requestUid, state, ad); }
    @Implementation protected static void handleGoogleLogin(long requestUid, boolean success, String ID, String email, String name, String iconPath) { record("handleGoogleLogin", requestUid, success, ID, email, name, iconPath); }
    @Implementation protected static void handleFacebookLogin(long requestUid, boolean success, String userID, String ID) { record("handleFacebookLogin", requestUid, success, userID, ID); }
}
