/*
 * Runs a VivoUnionSDK login as a task and routes its outcome to a LoginCallback. login and
 * linkAccount both go through doLogin, which starts VivoNetLoginTask via BaseTask.runTask. The
 * task validates the activity, logs an event, registers an account callback and then calls login.
 * The callback finishes the task with an account or a cancellation, and an exception while
 * starting finishes it with an error. On success the user id is also stored in VivoPay.vivoUid.
 */
package com.branelin.sdk.login.vivoNet;

import android.app.Activity;
import android.content.Context;

import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.LoginHandler;
import com.branelin.sdk.purchase.vivo.VivoPay;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.branelin.sdk.task.TaskStartInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.HashMap;

public class VivoNetLoginManager extends LoginHandler<VivoNetAuthInfo> {

    LoginCallback<VivoNetAuthInfo> loginCallback = null;

    @Override
    public void login(Activity act, LoginCallback<VivoNetAuthInfo> callback) {
        doLogin(act, false, callback);
    }

    @Override
    public void loginSilently(Activity act, SilentLoginCallback callback) {

    }

    /**
     * Lazy singleton holder: INSTANCE is created when getInstance first touches InstanceHolder,
     * and class initialization runs once.
     */
    private static class InstanceHolder {
        static VivoNetLoginManager INSTANCE = new VivoNetLoginManager();
    }

    public static VivoNetLoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void linkAccount(Activity context, LoginCallback<VivoNetAuthInfo> callback) {
        doLogin(context, true, callback);
    }

    private void doLogin(final Activity act, boolean fromLink, final LoginCallback<VivoNetAuthInfo> callback) {

        BaseTask.runTask(VivoNetLoginTask.class, new VivoNetLoginArgs(act), new BaseTask.TaskCallback<VivoNetLoginResult>() {
            @Override
            public void onResult(TaskResult<VivoNetLoginResult> result) {
                // A null callback drops the result after the task has run.
                if (callback == null)
                    return;
                // Errors go to onError. A cancelled result reaches onSuccess with no account, and
                // only a completed login passes its VivoNetAuthInfo to onAccount.
                if (result.isError())
                    callback.onError(result.getError());
                else if (result.getMessage().isCancelled())
                    callback.onSuccess();
                else
                    callback.onAccount(result.getMessage().getInfo());
            }
        });
    }


    /**
     * Task start arguments; the silent flag only feeds the logged event, and doLogin uses the
     * constructor that sets it to false.
     */
    static class VivoNetLoginArgs extends TaskStartInfo {
        boolean silent = false;

        public VivoNetLoginArgs(Context context, boolean silent) {
            super(context);
            this.silent = silent;
        }

        public VivoNetLoginArgs(Context context) {
            this(context, false);
        }

        public boolean isSilent() {
            return silent;
        }


    }

    /**
     * Finish message holding either an account in info or cancelled set to true; the setters
     * return this for chaining.
     */
    private static class VivoNetLoginResult {
        VivoNetAuthInfo info;
        boolean cancelled = false;

        public VivoNetAuthInfo getInfo() {
            return info;
        }

        public VivoNetLoginResult setInfo(VivoNetAuthInfo info) {
            this.info = info;
            return this;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public VivoNetLoginResult setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
            return this;
        }
    }

    /**
     * Returning the base class makes every subclass report one shared tag to SingleTask.
     */
    public static abstract class VivoNetAccountBaseTask<StartInfo extends TaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return VivoNetAccountBaseTask.class;
        }


    }

    public static class VivoNetLoginTask extends VivoNetAccountBaseTask<VivoNetLoginArgs, VivoNetLoginResult> {

        @Override
        protected void onStart(final VivoNetLoginArgs args, final BaseTask<VivoNetLoginArgs, VivoNetLoginResult>.TaskController finisher) {
            // Null and non-Activity contexts finish with ParamError before logging. The casts to
            // Activity below depend on these checks.
            if (args.getContext() == null) {
                finisher.finish(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeParamError).setMessage("contextEmpty").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                return;
            } else if (!(args.getContext() instanceof Activity)) {
                finisher.finish(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeParamError).setMessage("contextNotActivity:" + args.getContext().getClass().getName()).setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                return;
            }
            // Double-brace HashMap whose initializer puts the silent flag, logged under
            // SDK_VivoNetLogin.
            BranelinSDKEvents.logSDKInfo("SDK_VivoNetLogin", new HashMap() {
                {
                    put("isSilently", args.isSilent());
                }
            }, new BranelinSDKModuleInfo("sdk", "vivonetlogin"));
            try {
                // The account callback is registered before login is called, so the outcome has a
                // listener when the SDK reports it.
                VivoUnionSDK.registerAccountCallback((Activity) args.getContext(), new VivoAccountCallback() {
                    @Override
                    public void onVivoAccountLogin(String openId, String vivoUid, String authToken) {
                        // vivoUid is written to the static VivoPay.vivoUid and also becomes the
                        // account id returned by getId. openId is not kept.
                        VivoPay.vivoUid = vivoUid;
                        VivoNetLoginResult result = new VivoNetLoginResult();
                        result.setInfo(new VivoNetAuthInfo(authToken, vivoUid));
                        finisher.finish(result);
                    }

                    @Override
                    public void onVivoAccountLoginCancel() {
                        // Cancellation finishes with no info and cancelled true, which doLogin
                        // maps to onSuccess rather than onError.
                        VivoNetLoginResult result = new VivoNetLoginResult();
                        result.setCancelled(true);
                        finisher.finish(result);
                    }

                    @Override
                    public void onVivoAccountLogout(int i) {

                    }
                });
                VivoUnionSDK.login((Activity) args.getContext());

            } catch (Exception e) {
                e.printStackTrace();
                // Only exceptions thrown while registering or starting the login end up here, as
                // VivoClientLoginFail with the exception's message.
                finisher.finish(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeVivoClientLoginFail).setMessage(e.getMessage()).setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            }

        }

        @Override
        public String getTaskName() {
            return "VivoNetLoginTask";
        }
    }

}
