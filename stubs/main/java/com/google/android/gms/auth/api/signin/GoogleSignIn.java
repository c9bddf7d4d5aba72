/*
 * Stand-in for Google Sign-In (a sign-in service, not rebuilt here): only the members that
 * com.belroren.GoogleHelper and CoreActivity call; see README.md. The sign-in screen is an Intent
 * with the action GoogleSignIn.ACTION_SIGN_IN that the app starts for result; whoever answers it
 * plays the person signing in and puts the account in the result as the string extras "id",
 * "displayName", "photoUrl" and "idToken". A result without "id" is a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Status code of a sign-in that the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private static GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {}

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    /** The account in the sign-in screen's result, which becomes the last signed-in one. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("id") == null)
            return Task.forFailure(new ApiException(SIGN_IN_CANCELLED));
        String photo = data.getStringExtra("photoUrl");
        lastSignedIn = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("displayName"),
                photo == null ? null : Uri.parse(photo), data.getStringExtra("idToken"));
        return Task.forResult(lastSignedIn);
    }

    static void signOut() {
        lastSignedIn = null;
    }
}
