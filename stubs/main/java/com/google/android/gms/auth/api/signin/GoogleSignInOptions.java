/*
 * Stand-in for Google Sign-In (a sign-in service, not rebuilt here): only the members that
 * com.belroren.GoogleHelper and CoreActivity call; see README.md. The sign-in screen is an Intent
 * with the action GoogleSignIn.ACTION_SIGN_IN that the app starts for result; whoever answers it
 * plays the person signing in and puts the account in the result as the string extras "id",
 * "displayName", "photoUrl" and "idToken". A result without "id" is a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

    final String serverClientId;

    private GoogleSignInOptions(String serverClientId) {
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            serverClientId = options.serverClientId;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(serverClientId);
        }
    }
}
