/*
 * Handles Facebook login and link sharing through one pending FacebookLoginCallback held in
 * callbackFn. init registers the login result handler on callbackManager. loginImpl either answers
 * at once from the cached id and name, fetches the profile with a Graph "me" request when a valid
 * token exists, or starts a login whose success runs the same request. CPPCallback forwards
 * results to CoreLib and caches the id and name. ShareLinkCallback opens the share dialog only
 * when login produced a non-empty id. Before init runs, login and shareLink report an error
 * immediately.
 */
package com.belroren;

import android.net.Uri;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONObject;

public class FacebookHelper
{

    /**
     * Null until init; loginImpl treats a null manager as an error.
     */
    public static CallbackManager callbackManager;

    /**
     * Holds only the latest caller; each loginImpl call replaces it, so earlier pending callers
     * are never answered.
     */
    private static FacebookLoginCallback callbackFn;
    private static String userId = "";
    private static String userName = "";

    public static void init()
    {
        LoginManager.getInstance();

        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        runGetMe(loginResult.getAccessToken(), callbackFn);
                    }

                    @Override
                    public void onCancel() {

                        // A cancel is reported as no error with an empty id, so ShareLinkCallback
                        // does nothing and CPPCallback caches empty values.
                        callbackFn.callback(false, "", "");
                    }

                    @Override
                    public void onError(FacebookException exception) {

                        callbackFn.callback(true, "", "");
                    }
                });
    }

    public static void login(final long callback)
    {
        loginImpl(new CPPCallback(callback));
    }

    public static void loginImpl(final FacebookLoginCallback fbcb)
    {
        callbackFn = fbcb;
        if (callbackManager == null )
        {
            callbackFn.callback(true, "", "");
            return;
        }

        // A cached id answers without a network request; a valid token without a cached id fetches
        // the profile instead.
        if (authenticated() && userId != "")
        {
            callbackFn.callback(false, userId, userName);
        }
        else if (authenticated())
        {
            runGetMe(AccessToken.getCurrentAccessToken(), fbcb);
        }
        else
            LoginManager.getInstance().logInWithReadPermissions(CoreActivity.getActivity(), Arrays.asList("public_profile"));
    }

    /**
     * Always calls back with hasError false. On a Graph error or a failure to read id or name,
     * both are sent as empty strings.
     */
    private static void runGetMe(AccessToken accessToken, final FacebookLoginCallback fbcb)
    {
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject obj,
                            GraphResponse response) {

                        String id = "";
                        String name = "";
                        FacebookRequestError error = response.getError();
                        if (error == null) {
                            try {
                                // Only keep the id once the name was read as well
                                String fetchedId = obj.getString("id");
                                name = obj.getString("name");
                                id = fetchedId;
                            } catch (Exception e) {
                            }
                        }
                        fbcb.callback(false, id, name);
                    }
                });

        request.executeAsync();
    }

    public static boolean authenticated()
    {
        return (AccessToken.getCurrentAccessToken() != null && !AccessToken.getCurrentAccessToken().isExpired());
    }
    public static void logout()
    {
        // The cached id and name are cleared even when no session was active.
        if (authenticated())
            LoginManager.getInstance().logOut();
        userId = "";
        userName = "";
    }

    public static void shareLink(String url)
    {
        loginImpl(new ShareLinkCallback(url));
    }

    private interface FacebookLoginCallback
    {
        void callback(boolean hasError, String userId, String realName);
    }

    private static class ShareLinkCallback implements FacebookLoginCallback
    {
        public ShareLinkCallback(String url)
        {
            this.url = url;
        }

        @Override
        public void callback(boolean hasError, String userId, String realName) {
            // Sharing requires a login with no error and a non-empty id.
            if (hasError == false && userId != null && userId.length() > 0) {
                ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build();
                ShareDialog.show(CoreActivity.getActivity(), content);
            }
        }

        private String url;
    }

    private static class CPPCallback implements FacebookLoginCallback
    {
        private long callback;

        public CPPCallback(long callback)
        {
            this.callback = callback;
        }

        @Override
        public void callback(boolean hasError, String userId, String realName)
        {
            // Caches whatever arrived, including empty strings, which the cached-id check in
            // loginImpl then ignores.
            FacebookHelper.userId = userId;
            FacebookHelper.userName = realName;
            CoreLib.handleFacebookLogin(callback, hasError, userId, realName);
        }
    }
}
