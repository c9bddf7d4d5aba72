/*
 * Stand-in for Google Sign-In (a sign-in service, not rebuilt here): only the members that
 * com.belroren.GoogleHelper and CoreActivity call; see README.md. The sign-in screen is an Intent
 * with the action GoogleSignIn.ACTION_SIGN_IN that the app starts for result; whoever answers it
 * plays the person signing in and puts the account in the result as the string extras "id",
 * "displayName", "photoUrl" and "idToken". A result without "id" is a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String displayName;
    private final Uri photoUrl;
    private final String idToken;

    GoogleSignInAccount(String id, String displayName, Uri photoUrl, String idToken) {
        this.id = id;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.idToken = idToken;
    }

    public String getId() { return id; }
    public String getDisplayName() { return displayName; }
    public Uri getPhotoUrl() { return photoUrl; }
    public String getIdToken() { return idToken; }
}
