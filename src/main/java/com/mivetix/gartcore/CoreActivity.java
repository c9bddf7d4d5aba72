/*
 * Hosts the native OpenGL engine in an Android activity. onCreate installs a GL2JNIView as the
 * content view, and the pause and resume callbacks pause and resume that view, sound and
 * purchases. Key presses are translated through a lazily built static table into integer codes and
 * passed to native code through CoreLib.notifyKeyboard, with 0 for unmapped keys. Activity and
 * permission results are routed by request code to the Google, Facebook and camera helpers. The
 * activity drives its own LifecycleRegistry, so onCreate must run before getLifecycle returns a
 * usable value.
 */
package com.mivetix.gartcore;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.belroren.AmazonPurchase;
import com.belroren.AssetHelper;
import com.belroren.CameraHelperNew;
import com.belroren.FacebookHelper;
import com.belroren.GoogleHelper;
import com.belroren.PurchaseHelper;
import com.belroren.SoundHelper;
import com.vallaro.gl2jni.GL2JNIView;

import java.util.Hashtable;

public class CoreActivity extends Activity implements LifecycleOwner {
    CoreView mView;

    /**
     * Set to the most recently created instance in onCreate and returned by getActivity; it is
     * null until the first onCreate has run.
     */
    private static Activity activity;
    public static Activity getActivity() {
        return activity;
    }

    /**
     * Request codes that onActivityResult compares against to route a result to Google or Facebook
     * sign-in handling.
     */
    public static final int INTENT_GOOGLESIGNIN = 9001;
    public static final int INTENT_FACEBOOKSIGNIN = 64206;


    /**
     * Created in onCreate, so getLifecycle returns null if called earlier; onStart, onStop and
     * onDestroy move it between CREATED, STARTED and DESTROYED.
     */
    private LifecycleRegistry lifecycleRegistry;

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.markState(Lifecycle.State.CREATED);

        activity = this;

        if(AssetHelper.getPlatformStr() == "AMAZON") {
            AmazonPurchase.onCreate();
        }
        // GL2JNIView builds a translucent surface whose renderer calls CoreLib.init on size
        // changes and CoreLib.step each frame, so native rendering is driven from this view once
        // it is the content view.
        mView = new GL2JNIView(getApplication());
        setContentView(mView);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        lifecycleRegistry.markState(Lifecycle.State.STARTED);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        lifecycleRegistry.markState(Lifecycle.State.CREATED);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        lifecycleRegistry.markState(Lifecycle.State.DESTROYED);
    }


    @Override protected void onPause() {
        super.onPause();
        // Pausing the view also sends changeState(false) to native code before sounds are paused;
        // onResume reverses both, sending changeState(true).
        mView.onPause();
        SoundHelper.PauseAll();
    }

    @Override protected void onResume() {
        super.onResume();
        mView.onResume();
        SoundHelper.ResumeAll();
        PurchaseHelper.OnResume();
    }

    /**
     * Shared by every instance and filled on the first GetKeyCode call; maps Android key codes to
     * the integer codes handed to native code.
     */
    private static Hashtable<Integer,Integer> keyMap = null;
    private int GetKeyCode(KeyEvent event)
    {
        if(keyMap == null)
        {
            keyMap = new Hashtable<Integer,Integer>();
            keyMap.put(KeyEvent.KEYCODE_BACK, 8);
            keyMap.put(KeyEvent.KEYCODE_TAB, 9);
            keyMap.put(KeyEvent.KEYCODE_ENTER,  13);
            //Shift is 16
            keyMap.put(KeyEvent.KEYCODE_SHIFT_LEFT,16);
            // Left and right variants share one code, so native code cannot tell them apart; the
            // same holds for control, alt, and the numpad equals and comma keys below.
            keyMap.put(KeyEvent.KEYCODE_SHIFT_RIGHT,16);
            //Control is 17
            keyMap.put(KeyEvent.KEYCODE_CTRL_LEFT,17);
            keyMap.put(KeyEvent.KEYCODE_CTRL_RIGHT,17);
            //Alt is 18
            keyMap.put(KeyEvent.KEYCODE_ALT_LEFT,18);
            keyMap.put(KeyEvent.KEYCODE_ALT_RIGHT,18);
            keyMap.put(KeyEvent.KEYCODE_CAPS_LOCK,20);
            keyMap.put(KeyEvent.KEYCODE_ESCAPE,27);
            keyMap.put(KeyEvent.KEYCODE_SPACE,32);
            keyMap.put(KeyEvent.KEYCODE_PAGE_UP,33);
            keyMap.put(KeyEvent.KEYCODE_PAGE_DOWN,34);
            keyMap.put(KeyEvent.KEYCODE_MOVE_END,35);
            keyMap.put(KeyEvent.KEYCODE_MOVE_HOME,36);
            keyMap.put(KeyEvent.KEYCODE_DPAD_LEFT,37);
            keyMap.put(KeyEvent.KEYCODE_DPAD_UP,38);
            keyMap.put(KeyEvent.KEYCODE_DPAD_RIGHT,39);
            keyMap.put(KeyEvent.KEYCODE_DPAD_DOWN,40);
            keyMap.put(KeyEvent.KEYCODE_INSERT,45);
            keyMap.put(KeyEvent.KEYCODE_DEL,46);

            //Numbers
            for(int i = 0; i < 10; i++)
            {
                // Consecutive Android codes map to a consecutive range, e.g. KEYCODE_0 + 7 maps to
                // 48 + 7 = 55.
                keyMap.put(KeyEvent.KEYCODE_0 + i, 48+i);
            }

            //Letters
            for(int i = 0; i < 26; i++)
            {
                // For example KEYCODE_A + 2, the C key, maps to 65 + 2 = 67.
                keyMap.put(KeyEvent.KEYCODE_A + i, 65+i);
            }

            for(int i = 0; i < 10; i++)
            {
                keyMap.put(KeyEvent.KEYCODE_NUMPAD_0 + i, 96+i);
            }
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_MULTIPLY,106);
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_ADD,107);
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_SUBTRACT,109);
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_DOT,110);
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_DIVIDE,111);
            for(int i = 0; i < 12; i++)
            {
                // Twelve function keys: KEYCODE_F1 + 11, the F12 key, maps to 112 + 11 = 123.
                keyMap.put(KeyEvent.KEYCODE_F1 + i, 112+i);
            }

            keyMap.put(KeyEvent.KEYCODE_NUM_LOCK,144);
            keyMap.put(KeyEvent.KEYCODE_SCROLL_LOCK,145);

            keyMap.put(KeyEvent.KEYCODE_SEMICOLON,186);
            keyMap.put(KeyEvent.KEYCODE_EQUALS, 187);
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_EQUALS,187);
            keyMap.put(KeyEvent.KEYCODE_COMMA,188);
            keyMap.put(KeyEvent.KEYCODE_NUMPAD_COMMA,188);
            keyMap.put(KeyEvent.KEYCODE_PERIOD,190);
            keyMap.put(KeyEvent.KEYCODE_SLASH, 191);
            keyMap.put(KeyEvent.KEYCODE_GRAVE, 192);

            keyMap.put(KeyEvent.KEYCODE_LEFT_BRACKET, 219);
            keyMap.put(KeyEvent.KEYCODE_BACKSLASH,220);
            keyMap.put(KeyEvent.KEYCODE_RIGHT_BRACKET, 221);
        }

        // Every stored value is positive, so 0 is returned only for keys absent from the table,
        // such as the volume keys.
        if(keyMap.containsKey(event.getKeyCode()))
        {
            int c = keyMap.get(event.getKeyCode());
            if(c > 0)
                return c;
        }

        return 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        int c = GetKeyCode(event);
        // Native code is notified even when the key is unmapped and c is 0; false marks a press,
        // while onKeyUp sends true for a release.
        CoreLib.notifyKeyboard(c,false);

        // Calling super keeps the platform's default key handling after native code has been told
        // of the key.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int c = GetKeyCode(event);
        CoreLib.notifyKeyboard(c,true);

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After super, only the two sign-in request codes are handled. Google results go to
        // GoogleHelper with the raw intent, and Facebook results go to FacebookHelper's callback
        // manager with all three values.
        super.onActivityResult(requestCode,resultCode,data);

        // The Task returned from this call is always completed, no need to attach
        // a listener.

        if (requestCode == INTENT_GOOGLESIGNIN) {
            GoogleSignIn.getSignedInAccountFromIntent(data);
            GoogleHelper.handleSignInResult(data);
        } else if(requestCode == INTENT_FACEBOOKSIGNIN) {
            FacebookHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Request code checked in onRequestPermissionsResult; results arriving with any other code are
     * ignored.
     */
    public static final int REQUEST_CAMERA_PERMISSION = 200;


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is read, so the camera request counts as approved or denied
        // by its first permission alone.
        if(requestCode == REQUEST_CAMERA_PERMISSION) {
            // An empty result means the request was cancelled
            if(grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                CameraHelperNew.PermissionDenied();
            } else {
                CameraHelperNew.PermissionApproved();
            }

        }
    }
}
