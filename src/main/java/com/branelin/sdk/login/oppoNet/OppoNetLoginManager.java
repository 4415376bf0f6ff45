/*
 * Runs a login against GameCenterSDK as a task and reports the outcome to a LoginCallback. login
 * and linkAccount both call doLogin, which starts OppoNetLoginTask through BaseTask.runTask with
 * an OppoNetLoginArgs wrapping the activity. The task checks the context, logs an event and calls
 * GameCenterSDK.doLogin. On success it then calls doGetTokenAndSsoid, and it finishes with an
 * OppoNetLoginResult or a BranelinSDKError. doLogin's TaskCallback then routes that result to
 * onError, onSuccess or onAccount.
 */
package com.branelin.sdk.login.oppoNet;

import android.app.Activity;
import android.content.Context;

import com.base.util.LogUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.LoginHandler;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.branelin.sdk.task.TaskStartInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoNetLoginManager extends LoginHandler<OppoNetAuthInfo> {

    LoginCallback<OppoNetAuthInfo> loginCallback = null;

    @Override
    public void login(Activity act, LoginCallback<OppoNetAuthInfo> callback) {
        doLogin(act, false, callback);
    }

    @Override
    public void loginSilently(Activity act, SilentLoginCallback callback) {

    }

    /**
     * Lazy singleton holder: the JVM initializes InstanceHolder, and so creates INSTANCE, on the
     * first getInstance call, and class initialization runs once.
     */
    private static class InstanceHolder {
        static OppoNetLoginManager INSTANCE = new OppoNetLoginManager();
    }

    public static OppoNetLoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public void linkAccount(Activity context, LoginCallback<OppoNetAuthInfo> callback) {
        doLogin(context, true, callback);
    }


    private void doLogin(final Activity act, boolean fromLink, final LoginCallback<OppoNetAuthInfo> callback) {

        BaseTask.runTask(OppoNetLoginTask.class, new OppoNetLoginArgs(act), new BaseTask.TaskCallback<OppoNetLoginResult>() {
            @Override
            public void onResult(TaskResult<OppoNetLoginResult> result) {
                // With no callback the task still runs, but its result is discarded.
                if (callback == null)
                    return;
                // An error takes precedence. A cancelled result reports onSuccess with no account,
                // and any other result hands its OppoNetAuthInfo to onAccount.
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
     * Start arguments for the task: the context travels through TaskStartInfo, and the silent flag
     * is read only for the logged event. The one-argument constructor, used by doLogin, sets
     * silent to false.
     */
    static class OppoNetLoginArgs extends TaskStartInfo {
        boolean silent = false;

        public OppoNetLoginArgs(Context context, boolean silent) {
            super(context);
            this.silent = silent;
        }

        public OppoNetLoginArgs(Context context) {
            this(context, false);
        }

        public boolean isSilent() {
            return silent;
        }


    }

    /**
     * Finish message of the task, carrying either an account in info or a cancelled flag. The
     * setters return this so calls can be chained.
     */
    private static class OppoNetLoginResult {
        OppoNetAuthInfo info;
        boolean cancelled = false;

        public OppoNetAuthInfo getInfo() {
            return info;
        }

        public OppoNetLoginResult setInfo(OppoNetAuthInfo info) {
            this.info = info;
            return this;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public OppoNetLoginResult setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
            return this;
        }
    }

    /**
     * getSingleTag returns the base class rather than the concrete subclass, so every task
     * deriving from it reports the same tag to SingleTask.
     */
    public static abstract class OppoNetAccountBaseTask<StartInfo extends TaskStartInfo, FinishMessage> extends SingleTask<StartInfo, FinishMessage> {
        @Override
        protected Class<? extends SingleTask> getSingleTag() {
            return OppoNetAccountBaseTask.class;
        }


    }

    public static class OppoNetLoginTask extends OppoNetAccountBaseTask<OppoNetLoginArgs, OppoNetLoginResult> {

        @Override
        protected void onStart(final OppoNetLoginArgs args, final BaseTask<OppoNetLoginArgs, OppoNetLoginResult>.TaskController finisher) {
            // A null or non-Activity context finishes with ParamError and returns before anything
            // is logged. The second message names the actual class, e.g.
            // contextNotActivity:android.app.Application.
            if (args.getContext() == null) {
                finisher.finish(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeParamError).setMessage("contextEmpty").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                return;
            } else if (!(args.getContext() instanceof Activity)) {
                finisher.finish(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeParamError).setMessage("contextNotActivity:" + args.getContext().getClass().getName()).setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                return;
            }
            // Double-brace HashMap: an anonymous subclass whose initializer puts the silent flag,
            // logged under SDK_OppoNetLogin before the SDK is called.
            BranelinSDKEvents.logSDKInfo("SDK_OppoNetLogin", new HashMap() {
                {
                    put("isSilently", args.isSilent());
                }
            }, new BranelinSDKModuleInfo("sdk", "opponetlogin"));
            try {
                // Two steps in order: token and ssoid are requested only inside the login success
                // callback. A failure at the first step finishes with LoginFail and one at the
                // second with GetTokenFail, each carrying the SDK's message.
                GameCenterSDK.getInstance().doLogin(args.getContext(), new ApiCallback() {
                    @Override
                    public void onSuccess(String s) {
                        GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                            @Override
                            public void onSuccess(String s) {
                                try {
                                    // A malformed reply, or one missing the token or ssoid key,
                                    // throws JSONException and finishes with ParseJsonFail
                                    // carrying the raw reply text.
                                    JSONObject jsonObject = new JSONObject(s);
                                    String token = (jsonObject.getString("token"));
                                    try {
                                        // URL-encoding turns a token such as a+b/c into a%2Bb%2Fc.
                                        // UTF-8 is a standard charset, and if the catch is ever
                                        // reached it only logs, and the unencoded token is kept.
                                        token = URLEncoder.encode(token,"UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        LogUtil.e("编码错误");
                                        e.printStackTrace();
                                    }
                                    String ssoid = jsonObject.getString("ssoid");

                                    // Only info is set, so cancelled stays false and doLogin
                                    // routes this result to onAccount.
                                    OppoNetLoginResult result = new OppoNetLoginResult();
                                    result.setInfo(new OppoNetAuthInfo(token, ssoid));
                                    finisher.finish(result);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    finisher.finish(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeOppoClientParseJsonFail).setMessage(s).setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                                }
                            }

                            @Override
                            public void onFailure(String s, int i) {
                                finisher.finish(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeOppoClientGetTokenFail).setMessage(s).setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                            }
                        });

                    }

                    @Override
                    public void onFailure(String s, int i) {
                        finisher.finish(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeOppoClientLoginFail).setMessage(s).setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown synchronously while starting the SDK login also finish as
                // LoginFail, with the exception's message.
                e.printStackTrace();
                finisher.finish(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeOppoClientLoginFail).setMessage(e.getMessage()).setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            }

        }

        @Override
        public String getTaskName() {
            return "OppoNetLoginTask";
        }
    }

}
