/* Stand-in for Google Play services' GoogleSignInStatusCodes: the codes the SDK tells apart. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInStatusCodes {
    public static final int NETWORK_ERROR = 7;
    public static final int CANCELED = 16;
    public static final int SIGN_IN_CANCELLED = 12501;
}
