/*
 * Tests the Google and Facebook sign-in helpers. Each login that needs the user starts a sign-in
 * activity for a result. answer() plays the user's reply back through Robolectric's activity
 * shadow, and the test compares the engine's recorded login callbacks, in order, against one
 * expected list. Google reuses an existing sign-in without showing the screen again, and a logout
 * forces the screen to come back.
 */
package com.belroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.mivetix.engine.ShadowCoreLib;
import com.mivetix.gartcore.CoreActivity;
import com.vallaro.gl2jni.GL2JNIActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /** The person at the sign-in screen answers it. */
    private static void answer(GL2JNIActivity activity, int requestCode, int resultCode, Intent result) {
        // Takes the newest activity started for a result and asserts its request code. If nothing
        // was started, screen is null and the next line throws a NullPointerException.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, screen.requestCode);
        // Delivers the reply to the activity the way the system would deliver onActivityResult.
        shadowOf(activity).receiveResult(screen.intent, resultCode, result);
        Host.idle();
    }

    @Test
    public void googleLoginUsesTheSignInScreenOnce() {
        GL2JNIActivity activity = Host.launch().get();
        GoogleHelper.init("web-client");
        GoogleHelper.logout();
        GoogleHelper.login(11);
        answer(activity, CoreActivity.INTENT_GOOGLESIGNIN, Activity.RESULT_OK, new Intent().putExtra("id", "g-1")
                .putExtra("displayName", "Ann").putExtra("photoUrl", "https://pics.test/ann.png").putExtra("idToken", "token-1"));
        GoogleHelper.login(12);
        // Already signed in, login(12) starts no screen, yet it still reports success with the
        // same account (the second entry expected at the end).
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        GoogleHelper.logout();
        GoogleHelper.login(13);
        // A cancelled screen gives success false and null for every account field, as entry 13
        // expects.
        answer(activity, CoreActivity.INTENT_GOOGLESIGNIN, Activity.RESULT_CANCELED, null);
        assertEquals("[handleGoogleLogin(11, true, g-1, Ann, https://pics.test/ann.png, token-1), "
                + "handleGoogleLogin(12, true, g-1, Ann, https://pics.test/ann.png, token-1), "
                + "handleGoogleLogin(13, false, null, null, null, null)]", ShadowCoreLib.calls().toString());
    }

    @Test
    public void facebookLoginSharesAndLogsOut() {
        GL2JNIActivity activity = Host.launch().get();
        // Clears the helper's static callback manager so that login(20), made before init, runs
        // without one. It is expected to record success true with empty ids.
        ReflectionHelpers.setStaticField(FacebookHelper.class, "callbackManager", null);
        FacebookHelper.logout();
        FacebookHelper.login(20);
        FacebookHelper.init();
        FacebookHelper.login(21);
        answer(activity, CoreActivity.INTENT_FACEBOOKSIGNIN, Activity.RESULT_OK, new Intent().putExtra("id", "fb-1").putExtra("name", "Bea"));
        assertTrue(FacebookHelper.authenticated());

        FacebookHelper.shareLink("https://pets.test/share");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://pets.test/share", share.getStringExtra(Intent.EXTRA_TEXT));

        FacebookHelper.logout();
        assertFalse(FacebookHelper.authenticated());
        FacebookHelper.login(22);
        answer(activity, CoreActivity.INTENT_FACEBOOKSIGNIN, Activity.RESULT_CANCELED, null);
        // The expected list pins the arguments exactly as the helper passes them, in
        // ShadowCoreLib's order (requestUid, success, userID, ID).
        assertEquals("[handleFacebookLogin(20, true, , ), handleFacebookLogin(21, false, fb-1, Bea), handleFacebookLogin(22, false, , )]",
                ShadowCoreLib.calls().toString());
    }
}
