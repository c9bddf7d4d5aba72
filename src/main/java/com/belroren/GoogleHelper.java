/*
 * Handles Google sign-in for native callers. init builds the client and requests an ID token for
 * the given web client id. login reports the last signed-in account at once, or launches the
 * sign-in activity and keeps the callback handle in callbackId until handleSignInResult receives
 * the activity's result. completeLogin stores the account in user and reports it to CoreLib. init
 * must run before login or logout, since both use client.
 */
package com.belroren;

import android.content.Intent;

import com.mivetix.gartcore.CoreActivity;
import com.mivetix.gartcore.CoreLib;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleHelper
{
    public static void init(String webClientId)
    {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(webClientId)
                .build();

        client = GoogleSignIn.getClient(CoreApplication.getAppContext(), gso);
    }

    public static void login(long callback)
    {
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(CoreApplication.getAppContext());
        if (acct == null)
        {
            Intent signInIntent = client.getSignInIntent();
            // Only one handle is kept, so a second login started before the result arrives
            // replaces the first.
            callbackId = callback;
            CoreActivity.getActivity().startActivityForResult(signInIntent, CoreActivity.INTENT_GOOGLESIGNIN);
        }
        else
            completeLogin(callback, acct);
    }

    public static void logout()
    {
        client.signOut();
        user = null;
    }

    public static void handleSignInResult(Intent data)
    {
        final long callback = callbackId;

        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        GoogleSignInAccount acct = null;
        try {
            // An ApiException, such as a cancelled or failed sign-in, leaves acct null, which is
            // reported as a failure.
            acct = task.getResult(ApiException.class);
        }
        catch (ApiException e)
        {
            acct = null;
        }

        completeLogin(callback, acct);
    }

    private static void completeLogin(long callback, GoogleSignInAccount acct)
    {
        user = acct;
        // Failure sends false with all nulls. Success sends true with the id, display name, photo
        // URL string or null, and the ID token.
        if (acct == null)
            CoreLib.handleGoogleLogin(callback, false, null, null, null, null);
        else
            CoreLib.handleGoogleLogin(callback, true, acct.getId(), acct.getDisplayName(), acct.getPhotoUrl() != null ? acct.getPhotoUrl().toString() : null, acct.getIdToken());
    }


    private static long callbackId;
    private static GoogleSignInClient client;
    private static GoogleSignInAccount user;
}
