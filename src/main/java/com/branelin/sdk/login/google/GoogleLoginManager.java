/*
 * Runs Google Play Games sign-in and sign-out through a single shared instance. The public login,
 * loginSilently and logout calls each start a task whose onStart calls back into the singleton.
 * Task results are turned into LoginCallback calls, and a cancelled sign-in is reported as
 * onSuccess with no account. Interactive sign-in stores its callback in pendingCallback and
 * launches Google's sign-in intent through ActivityLauncher. onActivityResult then takes that
 * callback back and maps the result to an account, a cancel or an error.
 */
package com.branelin.sdk.login.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.launcher.ActivityLauncher;
import com.branelin.sdk.login.LoginHandler;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.branelin.sdk.task.TaskStartInfo;

import java.util.HashMap;

/**
 * GooglePlayGames登录管理类
 */
public class GoogleLoginManager extends LoginHandler<GoogleCredential> {
    /**
     * Private so the holder's instance is the only one, which keeps pendingCallback shared between
     * startSignIn and onActivityResult.
     */
    private GoogleLoginManager() {
    }

    public static GoogleLoginManager getInstance() {
        return GoogleLoginManagerHolder.instance;
    }

    @Override
    public void login(Activity context, LoginCallback<GoogleCredential> callback) {
        // false selects the non-silent branch in GoogleLoginTask, which goes through silentLogin
        // and can show the sign-in screen.
        doLogin(context, false, callback);
    }

    @Override
    public void loginSilently(Activity context, LoginCallback<GoogleCredential> callback) {
        // true selects the branch that calls silentSignIn directly and never launches the sign-in
        // intent.
        doLogin(context, true, callback);
    }

    @Override
    public void logout(Activity context, SilentLoginCallback callback) {
        // Logout runs as a task so it shares GoogleAccountBaseTask's tag with login; it carries no
        // payload, so only onSuccess or onError reach the caller.
        BaseTask.runTask(GoogleLogoutTask.class, new TaskStartInfo(context), new BaseTask.TaskCallback<Object>() {
            @Override
            public void onResult(TaskResult<Object> result) {
                // A null callback still lets the task run; only the notification is skipped.
                if (callback == null) return;
                if (result.isError()) {
                    callback.onError(result.getError());
                    return;
                }
                callback.onSuccess();
            }
        });
    }

    private void doLogin(Activity context, boolean isSilently, LoginCallback<GoogleCredential> callback) {
        BaseTask.runTask(GoogleLoginTask.class, new GoogleLoginParams(context, isSilently), new BaseTask.TaskCallback<GoogleLoginResult>() {
            @Override
            public void onResult(TaskResult<GoogleLoginResult> result) {
                if (callback == null) return;
                if (result.isError()) {
                    callback.onError(result.getError());
                    return;
                }
                // The task completes with cancelled set when the user backs out; this is reported
                // as onSuccess without an account so callers can tell it apart from an error.
                if (result.getMessage().isCancelled()) {
                    callback.onSuccess();
                    return;
                }
                // getAccount may be null if the task completed with a null credential; the wrapper
                // then answers null from every getter.
                callback.onAccount(new GoogleCredential(result.getMessage().getAccount()));
            }
        });
    }

    /**
     * Non-silent login tries silentSignIn first and falls back to the interactive startSignIn on
     * error or cancel. Since silentSignIn always reports an error, each call here ends in
     * startSignIn.
     */
    private void silentLogin(Activity activity, LoginCallback<GoogleCredential> callback) {
        if (activity == null) {
            // Returns without notifying the callback; GoogleLoginTask rejects a null context
            // before reaching this point.
            return;
        }
        if (activity instanceof Activity) {
            silentSignIn(activity, new LoginCallback<GoogleCredential>() {
                @Override
                public void onAccount(GoogleCredential account) {
                    LogUtil.d("testLoggoogleLogin silent onSucceed");
                    if (account!=null) {
                        LogUtil.d("testLoggoogleLogin showGoogleLoginTips");
                        // Anchors Play Games popups to this activity before the account is handed
                        // on.
                        showGoogleLoginTips(activity,account.getSignInAccount());

                    }
                    if (callback != null) {
                        callback.onAccount(account);
                    }
                }

                @Override
                public void onError(BranelinSDKError error) {
                    LogUtil.d("testLoggoogleLogin silent onFail");
                    // Passes the caller's callback through so the interactive result goes straight
                    // to the task's finisher.
                    startSignIn(activity,callback);
                }

                @Override
                public void onSuccess() {
                    LogUtil.d("testLoggoogleLogin silent onCancel");
                    startSignIn(activity,callback);
                }
            });
        }
    }

    private void showGoogleLoginTips(Activity activity,GoogleSignInAccount account){
        if (activity == null) {
            LogUtil.d("testLoggoogleLogin showGoogleLoginTips context empty");
            return;
        }

        LogUtil.d("testLoggoogleLogin showGoogleLoginTips show");
        // Play Games draws its popups on the given view; the decor view spans the whole window of
        // the activity.
        Games.getGamesClient(activity, account).setViewForPopups(activity.getWindow().getDecorView());
    }

    private void doLogout(Activity activity, SilentLoginCallback callback) {
        if (activity == null) {
            if (callback != null) {
                callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeParamError).setErrorMessage("activity null").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            }
            return;
        }

        // Logged before the client is built, so the attempt is recorded even when the client id is
        // missing.
        BranelinSDKEvents.logSDKInfo("SDK_GoogleLogout", new BranelinSDKModuleInfo("sdk", "googlelogin"));
        // Built with the same options as sign-in, so sign-out targets the same configured client.
        GoogleSignInClient googleSignInClient = getSignInClient(activity);
        if (googleSignInClient != null) {
            // Passing the activity ties the listener to its lifecycle; the Tasks API removes it
            // when the activity stops, so the callback may not fire after that.
            googleSignInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    boolean success = task.isSuccessful();
                    if (callback != null) {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGooglePlayLoginError).setErrorMessage("GooglePlayGamesLogoutFail").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                        }
                    }
                }
            });
        } else {
            if (callback != null) {
                // Reached when the configured client id is blank and no client could be built.
                callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGooglePlayLoginError).setErrorMessage("GooglePlayGamesLogoutFailGoogleSignInClientEmpty").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            }
        }
    }

    /**
     * Returns null for a null activity or a missing client id; each caller turns null into its own
     * error.
     */
    private GoogleSignInClient getSignInClient(Activity activity) {

        if (activity == null) return null;

        GoogleSignInOptions gso = buildSignInOptions(activity);
        if (gso == null) return null;

        return GoogleSignIn.getClient(activity, gso);
    }

    private GoogleSignInOptions buildSignInOptions(Context context) {
        // An empty default makes a missing key and a blank value behave the same way.
        String id = SdkInfoConfig.getValueOrDefault(SdkInfoConfig.ConfigKey.KEY_GOOGLE_PLAY_GAMES_CLIENT_ID, context, "");
        if (StringUtil.isBlank(id)) return null;
        // Games defaults plus requestIdToken(id) make the signed-in account carry an ID token for
        // that client id, which GoogleCredential sends as id_token.
        return new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).requestIdToken(id).build();
    }

    private void startSignIn(final Activity activity, final LoginCallback<GoogleCredential> callback) {
        // Only one interactive sign-in can be pending: each call overwrites this field and
        // onActivityResult consumes it, so the latest call's callback receives the result.
        pendingCallback = new LoginCallback<GoogleCredential>() {
            @Override
            public void onAccount(GoogleCredential account) {
                if (account!=null) {
                    LogUtil.d("testLoggoogleLogin showGoogleLoginTips 1");
                    // Same popup anchoring as the silent path, applied after an interactive
                    // success.
                    showGoogleLoginTips(activity,account.getSignInAccount());
                }
                if (callback != null) {
                    callback.onAccount(account);
                }
            }

            @Override
            public void onError(BranelinSDKError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
        GoogleSignInClient googleSignInClient = getSignInClient(activity);
        if (googleSignInClient == null) {
            // Reported through the wrapper so the error reaches the caller the same way an
            // activity result would.
            pendingCallback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeSDKConfigError).setErrorMessage("Google Game ConfigError").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            return;
        }

        Intent signInIntent = googleSignInClient.getSignInIntent();

        // ActivityLauncher delivers only the result code and data, so RC_SIGN_IN is supplied here
        // to route the result into the shared onActivityResult handler.
        ActivityLauncher.create(activity).launch(signInIntent, new ActivityLauncher.ResultCallback() {
            @Override
            public void onResult(int result, Intent data) {
                getInstance().onActivityResult(activity, RC_SIGN_IN, result, data);
            }
        });

    }


    /**
     * Wraps the callback only to guard against null. Both branches below report onError, so every
     * call fails, with one message for a null activity and another for the normal path.
     */
    private void silentSignIn(final Activity activity, final LoginCallback<GoogleCredential> callback) {

        LoginCallback<GoogleCredential> cb = new LoginCallback<GoogleCredential>() {
            @Override
            public void onAccount(GoogleCredential account) {
                if (callback != null) {
                    callback.onAccount(account);
                }
            }

            @Override
            public void onError(BranelinSDKError error) {
                if (callback != null) {
                    callback.onError(error);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
        if (activity == null) {
            cb.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGooglePlayLoginError).setErrorMessage("silentSignInGoogleFail_ActivityNull").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            return;
        }

        // Silent sign-in is disabled: always reported as a failure
        cb.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGooglePlayLoginError).setErrorMessage("silentSignInGoogleFail_disable").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
    }

    /**
     * Request code that onActivityResult claims; any other code is left alone and the method
     * returns false.
     */
    final static int RC_SIGN_IN = 111111;
    LoginCallback<GoogleCredential> pendingCallback = null;

    /**
     * Maps the sign-in intent result to the pending callback. Returns true whenever requestCode is
     * RC_SIGN_IN, even if no callback was pending.
     */
    public boolean onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        boolean ret = false;
        if (requestCode == RC_SIGN_IN) {
            ret = true;
            LoginCallback<GoogleCredential> callback = pendingCallback;
            // Cleared before any callback runs, so a result is delivered at most once and a
            // callback that starts a new sign-in keeps its own pendingCallback.
            pendingCallback = null;
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            // A null result is reported as a Play login error with third-party code 0.
            if (result == null) {
                if (callback != null) {
                    callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGooglePlayLoginError).setErrorMessage("SignInGoogleOnActivityFailResultIsNull").setThirdPartyCode(0).setThirdPartyMessage("google sign result is null").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                }
                return ret;
            }
            if (result.isSuccess()) {
                GoogleSignInAccount acct = result.getSignInAccount();
                if (callback != null) {
                    callback.onAccount(new GoogleCredential(acct));
                }
            } else {
                if (callback != null) {

                    int statusCode = result.getStatus().getStatusCode();
                    LogUtil.e("Google---onActivityResult:"+statusCode);
                    // Both cancel codes become onSuccess, which doLogin presents as a cancelled
                    // login rather than an error.
                    if(statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED || result.getStatus().getStatusCode()==GoogleSignInStatusCodes.CANCELED) {
                        callback.onSuccess();
                    }else if(statusCode == GoogleSignInStatusCodes.NETWORK_ERROR){
                        String errormeg =  result.getStatus().getStatusMessage();
                        // When Google gives no status message, one is built from the status code
                        // so the third-party message is never empty.
                        if(errormeg ==null || errormeg.isEmpty()) {
                            errormeg ="sign in Google game error-1--statusCode:"+statusCode ;
                        }
                        callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGooglePlayGenerateSignatureError).setErrorMessage("SignInGoogleOnActivityFail").setThirdPartyCode(result.getStatus().getStatusCode()).setThirdPartyMessage(errormeg).setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                    }else {
                        String errormeg =  result.getStatus().getStatusMessage();
                        if(errormeg ==null || errormeg.isEmpty()) {
                            errormeg = "sign in Google game error-2--statusCode:"+statusCode ;
                        }
                        callback.onError(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeGooglePlayLoginError).setErrorMessage("SignInGoogleOnActivityFail").setThirdPartyCode(result.getStatus().getStatusCode()).setThirdPartyMessage(errormeg).setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                    }
                }
            }
        }
        return ret;
    }

    /**
     * True when Google still holds a last signed-in account for this context; false for a null
     * context.
     */
    private boolean isSignedIn(Context context) {
        if (context == null) return false;
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }


    /**
     * Holder idiom: the instance is created when this class is first loaded, which happens on the
     * first getInstance call.
     */
    private static class GoogleLoginManagerHolder {
        static GoogleLoginManager instance = new GoogleLoginManager();
    }

    /**
     * Login task payload: either an account, or cancelled set with no account.
     */
    private static class GoogleLoginResult {
        GoogleSignInAccount account;

        public GoogleSignInAccount getAccount() {
            return account;
        }

        public GoogleLoginResult setAccount(GoogleSignInAccount account) {
            this.account = account;
            return this;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public GoogleLoginResult setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
            return this;
        }

        boolean cancelled = false;
    }

    /**
     * Returns one fixed tag for every subclass, so the login and logout tasks share the same
     * SingleTask tag.
     */
    public abstract static class GoogleAccountBaseTask<StartInfo extends TaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return GoogleAccountBaseTask.class;
        }
    }

    /**
     * Carries the silent flag into GoogleLoginTask alongside the context.
     */
    static class GoogleLoginParams extends TaskStartInfo {
        public GoogleLoginParams(Context context, boolean isSilently) {
            super(context);
            this.silent = isSilently;
        }

        public GoogleLoginParams(Context context) {
            this(context, false);
        }

        boolean silent = false;

        public boolean isSilent() {
            return silent;
        }
    }

    public static class GoogleLoginTask extends GoogleAccountBaseTask<GoogleLoginParams, GoogleLoginResult> {

        @Override
        protected void onStart(GoogleLoginParams params, BaseTask<GoogleLoginParams, GoogleLoginResult>.TaskController finisher) {

            // Both checks come before logging and sign-in because the later casts and Google's
            // client need an Activity.
            if (params.getContext() == null) {
                finisher.fail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeParamError).setErrorMessage("contextEmpty").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                return;
            }
            if (!(params.getContext() instanceof Activity)) {
                finisher.fail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeParamError).setErrorMessage("contextNotActivity:" + params.getContext().getClass().getName()).setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                return;
            }

            // The anonymous HashMap records whether this attempt was silent.
            BranelinSDKEvents.logSDKInfo("SDK_GoogleLogin", new HashMap() {{
                put("isSilently", params.isSilent());
            }}, new BranelinSDKModuleInfo("sdk", "googlelogin"));

            // Silent requests call silentSignIn directly, never show UI and so always end in fail.
            // Non-silent requests go through silentLogin, which falls back to the interactive
            // flow.
            if (params.isSilent()) {
                GoogleLoginManager.getInstance().silentSignIn((Activity) params.getContext(), new LoginCallback<GoogleCredential>() {

                    @Override
                    public void onAccount(GoogleCredential account) {
                        // A null credential yields a result with a null account and cancelled
                        // still false.
                        finisher.complete(new GoogleLoginResult().setAccount(account != null ? account.getSignInAccount() : null));
                    }

                    @Override
                    public void onError(BranelinSDKError error) {
                        finisher.fail(error);
                    }

                    @Override
                    public void onSuccess() {
                        // onSuccess from a login callback means cancelled, so the result is marked
                        // that way for doLogin.
                        finisher.complete(new GoogleLoginResult().setCancelled(true));
                    }

                });
            } else {
                GoogleLoginManager.getInstance().silentLogin((Activity) params.getContext(), new LoginCallback<GoogleCredential>() {
                    @Override
                    public void onAccount(GoogleCredential account) {
                        finisher.complete(new GoogleLoginResult().setAccount(account != null ? account.getSignInAccount() : null));
                    }

                    @Override
                    public void onError(BranelinSDKError error) {
                        finisher.fail(error);
                    }

                    @Override
                    public void onSuccess() {
                        finisher.complete(new GoogleLoginResult().setCancelled(true));
                    }

                });
            }
        }

        @Override
        public String getTaskName() {
            return "GoogleLoginTask";
        }
    }

    public static class GoogleLogoutTask extends GoogleAccountBaseTask<TaskStartInfo, Object> {

        @Override
        protected void onStart(TaskStartInfo params, BaseTask<TaskStartInfo, Object>.TaskController finisher) {
            // A null context reaches doLogout, which reports a parameter error through this
            // callback.
            GoogleLoginManager.getInstance().doLogout((Activity) params.getContext(), new SilentLoginCallback() {
                @Override
                public void onSuccess() {
                    // Logout has no payload, so the task completes with null.
                    finisher.complete(null);
                }

                @Override
                public void onError(BranelinSDKError error) {
                    finisher.fail(error);
                }
            });
        }

        @Override
        public String getTaskName() {
            return "GoogleLogoutTask";
        }
    }
}
