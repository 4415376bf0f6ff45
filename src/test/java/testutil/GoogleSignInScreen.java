package testutil;

import android.app.Activity;
import android.content.Intent;

import static org.robolectric.Shadows.shadowOf;

/** Plays Google's sign-in screen: it answers the sign-in intent the SDK started with the chosen account. */
public final class GoogleSignInScreen {
    private GoogleSignInScreen() {
    }

    /** Answers with an account (a null idToken leaves the token out), or with a null id as the player cancelling. */
    public static void answer(Activity activity, String id, String idToken) {
        Intent[] signIn = new Intent[1];
        Wait.until(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && "com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(next.getAction())) {
                signIn[0] = next;
            }
            return signIn[0] != null;
        });
        Intent result = id == null ? new Intent().putExtra("statusCode", 12501) : new Intent().putExtra("id", id);
        if (idToken != null) {
            result.putExtra("idToken", idToken);
        }
        shadowOf(activity).receiveResult(signIn[0], Activity.RESULT_OK, result);
    }
}
