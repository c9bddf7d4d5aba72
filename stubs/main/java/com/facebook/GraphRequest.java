/*
 * Stand-in for the Facebook SDK login, Graph request and share (a sign-in service, not rebuilt
 * here): only the members that com.belroren.FacebookHelper and CoreActivity call; see README.md.
 * The login screen is an Intent with the action LoginManager.ACTION_LOGIN, started for result with
 * request code 64206; whoever answers it plays the person logging in: RESULT_OK with the string
 * extras "id" and "name" logs that user in, an "error" extra is a failed login, anything else a
 * cancelled one.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    /** Answers on the main thread with the token's user as {"id": ..., "name": ...}. */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token == null || token.isExpired()) {
                    callback.onCompleted(null, new GraphResponse(new FacebookRequestError("No valid access token")));
                    return;
                }
                try {
                    callback.onCompleted(new JSONObject().put("id", token.userId).put("name", token.userName), new GraphResponse(null));
                } catch (JSONException e) {
                    callback.onCompleted(null, new GraphResponse(new FacebookRequestError(e.toString())));
                }
            }
        });
    }
}
