/*
 * Stand-in for Google Play services' GoogleSignInApi. The Google sign-in screen answers its intent with
 * a result intent; here whoever plays that screen puts the chosen account in the extras "id" and
 * "idToken", or, without an account, the failure in "statusCode" (e.g. 12501 cancelled) and
 * "statusMessage". An intent holding neither gives null, as the real API does.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !(data.hasExtra("id") || data.hasExtra("statusCode"))) {
            return null;
        }
        String id = data.getStringExtra("id");
        GoogleSignInAccount account = id == null ? null : new GoogleSignInAccount(id, data.getStringExtra("idToken"));
        if (account != null) {
            GoogleSignIn.lastAccount = account;
        }
        int code = account != null ? 0 : data.getIntExtra("statusCode", GoogleSignInStatusCodes.SIGN_IN_CANCELLED);
        return new GoogleSignInResult(account, new Status(code, data.getStringExtra("statusMessage")));
    }
}
