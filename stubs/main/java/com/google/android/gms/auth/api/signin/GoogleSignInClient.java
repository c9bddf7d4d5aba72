/*
 * Stand-in for Google Sign-In (a sign-in service, not rebuilt here): only the members that
 * com.belroren.GoogleHelper and CoreActivity call; see README.md. The sign-in screen is an Intent
 * with the action GoogleSignIn.ACTION_SIGN_IN that the app starts for result; whoever answers it
 * plays the person signing in and puts the account in the result as the string extras "id",
 * "displayName", "photoUrl" and "idToken". A result without "id" is a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The sign-in screen, told which server client id the id token is for. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra("serverClientId", options.serverClientId);
    }

    public void signOut() {
        GoogleSignIn.signOut();
    }
}
