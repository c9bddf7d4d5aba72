/*
 * Stand-in for the Facebook SDK login, Graph request and share (a sign-in service, not rebuilt
 * here): only the members that com.belroren.FacebookHelper and CoreActivity call; see README.md.
 * The login screen is an Intent with the action LoginManager.ACTION_LOGIN, started for result with
 * request code 64206; whoever answers it plays the person logging in: RESULT_OK with the string
 * extras "id" and "name" logs that user in, an "error" extra is a failed login, anything else a
 * cancelled one.
 */
package com.facebook;

public class GraphResponse {
    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    public FacebookRequestError getError() {
        return error;
    }
}
