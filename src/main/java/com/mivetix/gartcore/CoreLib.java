/*
 * Declares the JNI bridge to the native engine in the gl2jni library, which the static block loads
 * when the class is first initialized, before any native method can run. GL2JNIView's renderer
 * calls surfaceCreated, then init with the surface size, then step once per frame, while the
 * activity and view send input and pause state. Most remaining methods pass camera, network,
 * purchase, ad, login and dialog results back into native code, each carrying a requestUid as its
 * first argument.
 */
package com.mivetix.gartcore;

public class CoreLib {

    public static native void init(int width, int height);
    public static native void step();
    public static native void surfaceCreated();
    public static native void surfaceDestroyed();

    public static native void changeState(boolean state);

    public static native void notifyTouch(int state, float x, float y, long timeMillis, int touchIndex);
    public static native void notifyKeyboard(int key, boolean isUp);

    public static native long getVertexAttribPointer(long nativeVa);

    public static native void handleCamera(long requestUid, byte[] data, int width, String imagePath, int rotation);
    public static native void handleCameraTexture(long requestUid, int textureChannel,  int textureWidth,int textureHeight,int rotation);
    public static native void handleQR(long requestUid, String qrString, int status);
	public static native void respondGate(long requestUid, boolean allow);

	public static native void respondCamera(long requestUid, String filename, int width, int height);

    public static native void webServiceComplete(long requestUid, byte[] data, int status);

    public static native void respondAws(long requestUid, int status);

    public static native void handleProductInfo(long requestUid, String id, String name, String description, String price);
    public static native void handlePurchase(long requestUid, String id, String identifier, String suid, int iapItem, int stage);

    public static native void respondAlert(long requestUid, int value);

    public static native void notifyTextChanged(long requestUid, String text, int x, int y);
    public static native void notifyTextClosed(long requestUid);

    public static native void handleAd(long requestUid, int state, Object ad);

    public static native void handleGoogleLogin(long requestUid, boolean success, String ID, String email, String name, String iconPath);
    public static native void handleFacebookLogin(long requestUid, boolean success, String userID, String ID);

    static {
        // A missing library makes class initialization fail with UnsatisfiedLinkError, so no
        // native method here becomes callable.
        System.loadLibrary("gl2jni");
    }
}
