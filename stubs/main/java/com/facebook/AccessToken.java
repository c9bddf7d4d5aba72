/*
 * Stand-in for the Facebook SDK login, Graph request and share (a sign-in service, not rebuilt
 * here): only the members that com.belroren.FacebookHelper and CoreActivity call; see README.md.
 * The login screen is an Intent with the action LoginManager.ACTION_LOGIN, started for result with
 * request code 64206; whoever answers it plays the person logging in: RESULT_OK with the string
 * extras "id" and "name" logs that user in, an "error" extra is a failed login, anything else a
 * cancelled one.
 */
package com.facebook;

public class AccessToken {
    /** Tokens last sixty days, as the service's long-lived tokens do. */
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static AccessToken current;

    final String userId;
    final String userName;
    private final long expires;

    public AccessToken(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
        this.expires = System.currentTimeMillis() + LIFETIME_MILLIS;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }
}
