/*
 * Coordinates SDK sign-in. A channel-specific login handler first produces a platform account,
 * whose type, id and auth data are posted as a JSON body to the SDK server, and the account the
 * server returns becomes the current session. Handlers are found through a map that reflection
 * over the nested provider classes fills, keyed by account type name. The public login entry runs
 * as a task and ends in success, fail or cancel; a server state code 5005, or a network error from
 * a handler, switches to a relogin that uses the stored account's relogin token. Binding adds
 * another channel account to the signed-in account, and each successful login or bind notifies
 * registered listeners.
 */
package com.branelin.sdk.login;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.base.id.Puid;
import com.base.network.HeaderManager;
import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.WebUtil;
import com.base.util.io.PreferencesUtil;
import com.branelin.core.BranelinSDKEvents;
import com.branelin.core.BranelinSDKModuleInfo;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.login.account.AccountStore;
import com.branelin.sdk.login.account.SavedAccount;
import com.branelin.sdk.login.google.GoogleLoginManager;
import com.branelin.sdk.login.oppoNet.OppoNetLoginManager;
import com.branelin.sdk.login.vivoNet.VivoNetLoginManager;
import com.branelin.sdk.net.ApiClient;
import com.branelin.sdk.net.api.LinkService;
import com.branelin.sdk.net.api.LoginService;
import com.branelin.sdk.net.http.ApiCall;
import com.branelin.sdk.net.http.ApiResponse;
import com.branelin.sdk.net.http.Callback;
import com.branelin.sdk.net.request.RequestExecutor;
import com.branelin.sdk.net.request.RequestResult;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.SingleTask;
import com.branelin.sdk.task.TaskResult;
import com.branelin.sdk.task.TaskStartInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single shared instance reached through getInstance, so its provider map, listener list and
 * current account are shared by every caller.
 */
public class CommonLoginManager {
    /**
     * Preferences file and key where saveLastLoginType writes, and getLastLoginType reads, the
     * name of the account type from the last successful server login.
     */
    final String prefFileName = "PrefLastLoginType";
    final String prefKey = "lastLoginType";

    /**
     * Set by loginSdkServer from each successful server response, relogins included. Bind reads
     * the current account from AccountStore instead of from this field.
     */
    SavedAccount currentAccount = null;

    /**
     * Maps an account type's name to its provider. It is filled once in the constructor and read
     * by findProvider; if two providers report the same type name, the one put last wins.
     */
    Map<String, LoginProvider> providers = new HashMap<String, LoginProvider>();
    /**
     * Called by notifyListeners after each successful server login or bind, and also when a bind
     * is requested for a type that is already linked.
     */
    private List<LoginStateListener> listeners;


    /**
     * Preference file and keys used only by reportRetention: two stored day strings in yyyyMMdd
     * form, and two flags marking that each retention event has been sent.
     */
    private static final String PREF_LOGIN = "login_pre";
    private static final String KEY_NEXT_TWO_DATE = "first_login_next_two_date";
    private static final String KEY_NEXT_SEVEN_DATE = "first_login_next_seven_date";
    private static final String KEY_FINISH_TWO_RETENTION = "finish_two_retention";
    private static final String KEY_FINISH_SEVEN_RETENTION = "finish_seven_retention";

    /**
     * Builds the provider map by reflection: each nested class of ProviderRegistry is created
     * through its no-argument constructor, and only instances that implement LoginProvider are
     * kept. Any exception is swallowed, so a class that cannot be created is simply absent, and
     * findProvider returns null for its type. Adding a channel means adding a nested class there;
     * nothing else registers it.
     */
    private CommonLoginManager() {
        listeners = new ArrayList<LoginStateListener>();
        Class<?>[] clazzes = ProviderRegistry.class.getDeclaredClasses();
        if (clazzes != null) {
            for (Class<?> providerClass : clazzes) {
                try {
                    Object o = providerClass.newInstance();
                    if (o instanceof LoginProvider) {
                        LoginProvider provider = (LoginProvider) o;
                        // The key is the type's name rather than the enum value, and findProvider
                        // looks it up the same way.
                        providers.put(provider.getAccountType().getName(), provider);
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    /**
     * Returns the one instance, which is built the first time InstanceHolder is initialized.
     */
    public static CommonLoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The JVM initializes this holder, and so runs the constructor, only on the first getInstance
     * call, and class initialization runs once even when threads race.
     */
    private static class InstanceHolder {
        static CommonLoginManager INSTANCE = new CommonLoginManager();
    }

    /**
     * Pairs an account type with the handler that signs in to that channel; the type's name
     * becomes the map key.
     */
    interface LoginProvider {
        LoginAccount.AccountType getAccountType();

        LoginHandler getLoginManager();
    }

    /**
     * The constructor finds the classes nested here by reflection, so each one needs a no-argument
     * constructor and must implement LoginProvider to be registered.
     */
    static class ProviderRegistry {
        static class VivoLoginProvider implements LoginProvider {
            @Override
            public LoginAccount.AccountType getAccountType() {
                return LoginAccount.AccountType.VIVO_NET;
            }

            @Override
            public LoginHandler getLoginManager() {
                return VivoNetLoginManager.getInstance();
            }
        }

        static class OppoLoginProvider implements LoginProvider {
            @Override
            public LoginAccount.AccountType getAccountType() {
                return LoginAccount.AccountType.OPPO_NET;
            }

            @Override
            public LoginHandler getLoginManager() {
                return OppoNetLoginManager.getInstance();
            }
        }

        static class GoogleLoginProvider implements LoginProvider {
            @Override
            public LoginAccount.AccountType getAccountType() {
                return LoginAccount.AccountType.GOOGLE_PLAY_GAME;
            }

            @Override
            public LoginHandler getLoginManager() {
                return GoogleLoginManager.getInstance();
            }
        }

        static class DeviceLoginProvider implements LoginProvider {
            @Override
            public LoginAccount.AccountType getAccountType() {
                return LoginAccount.AccountType.DEVICE;
            }

            @Override
            public LoginHandler getLoginManager() {
                // Unlike the other providers, which return a handler from getInstance, this
                // returns a new DeviceLogin on each findProvider call. DeviceLogin holds no
                // fields, so nothing is lost between calls.
                return new DeviceLogin();
            }
        }
    }

    /**
     * Device login needs no user interaction: the account id comes from Puid.getPuid for the
     * activity, and the result is delivered synchronously, before login returns.
     */
    static class DeviceLogin extends LoginHandler<DeviceLoginInfo> {
        /**
         * With a null callback the event is still logged, but no account is delivered.
         */
        @Override
        public void login(Activity activity, LoginHandler.LoginCallback<DeviceLoginInfo> callback) {
            BranelinSDKEvents.logSDKInfo("SDK_DeviceLogin", new HashMap() {
                {
                    put("isSilently", false);
                }
            }, new BranelinSDKModuleInfo("sdk", "login"));
            if (callback != null) {
                callback.onAccount(new DeviceLoginInfo(Puid.getPuid(activity)));
            }
        }

        /**
         * Gives the same result as login; only the isSilently value in the log entry differs (true
         * here, false in login).
         */
        @Override
        public void linkAccount(Activity activity, LoginHandler.LoginCallback<DeviceLoginInfo> callback) {
            BranelinSDKEvents.logSDKInfo("SDK_DeviceLogin", new HashMap() {
                {
                    put("isSilently", true);
                }
            }, new BranelinSDKModuleInfo("sdk", "login"));
            if (callback != null) {
                callback.onAccount(new DeviceLoginInfo(Puid.getPuid(activity)));
            }
        }

        /**
         * Reports success without an account, so no server login follows from this path.
         */
        @Override
        public void loginSilently(Activity activity, SilentLoginCallback callback) {
            BranelinSDKEvents.logSDKInfo("SDK_DeviceLogout", new BranelinSDKModuleInfo("sdk", "login"));
            if (callback != null) {
                callback.onSuccess();
            }
        }


    }

    /**
     * Device account whose id is both its id and its token. toJson returns an empty object, so the
     * auth params sent to the server for a device login are {}.
     */
    static class DeviceLoginInfo extends LoginAccount {
        /**
         * Set only by the constructor, from the value Puid.getPuid returned.
         */
        String accountId = null;

        @Override
        public Object getToken() {
            return getAccountId();
        }

        public DeviceLoginInfo(String accountId) {
            this.accountId = accountId;
        }

        @Override
        public AccountType getAccountType() {
            return AccountType.DEVICE;
        }

        public String getAccountId() {
            return this.accountId;
        }

        @Override
        public JSONObject toJson() {
            return new JSONObject();
        }

        @Override
        public String getId() {
            return accountId;
        }
    }

    /**
     * 获取当前账号信息
     *
     * @return 当前账号信息
     */
    public SavedAccount getCurrentAccount() {
        // Returns the field this manager holds, which stays null until a server login succeeds on
        // this instance.
        return currentAccount;
    }

    /**
     * 登录渠道账号后，下发 sdk 账号
     *
     * @param accountType 登录的渠道账号类型
     * @param createAccount  当不能使用渠道账号信息恢复进入指定账号时，是否需要强制创建账号
     * @param callback    登录结果回调
     */

    public void loginAdditionAccount(final Activity activity, final LoginAccount.AccountType accountType, final boolean createAccount, final LoginCallback callback) {
        // Runs on every call before the task starts, whatever the outcome: an af_login event goes
        // to the AppsFlyer tracker, and reportRetention stores or checks the retention days.
        AppsFlyerLib.getInstance().trackEvent(activity,"af_login",null);
        reportRetention(activity);
        // The login runs as LoginAdditionAccountTask, with the activity, type and createAccount
        // flag packed into LoginTaskParams. The task result is then mapped back onto the three
        // callback methods.
        BaseTask.runTask(
                LoginAdditionAccountTask.class,
                new LoginTaskParams(activity, accountType, createAccount),
                new BaseTask.TaskCallback<SavedAccount>() {
                    @Override
                    public void onResult(TaskResult<SavedAccount> result) {
                        // With no callback the task still runs, and its side effects (stored
                        // account, session header, listeners) still happen; only the result is
                        // dropped.
                        if (callback == null) {
                            return;
                        }

                        if (result.isSuccess()) {
                            final SavedAccount savedAccount = result.getMessage();
                            BranelinSDKEvents.logSDKInfo("SDK_loginAdditionAccountSucceed", new HashMap() {
                                {
                                    // On success getMessage carries the SavedAccount. It is
                                    // null-checked only for the log entry and is passed to
                                    // onSuccess as it is.
                                    if (savedAccount != null)
                                        put("accountId", savedAccount.getGameAccountId());
                                }
                            }, new BranelinSDKModuleInfo("sdk", "login"));
                            callback.onSuccess(result.getMessage());
                        } else {
                            BranelinSDKEvents.logSDKError("SDK_loginAdditionAccountFail", new HashMap() {
                                {
                                    put("error", result.getError());
                                }
                            }, result.getError(), new BranelinSDKModuleInfo("sdk", "login"));
                            // The task turns a cancel into a failure with the UserCanceled client
                            // code, and that code is turned back into onCancel here. Every other
                            // error goes to onFail.
                            if (result.getError().getClientCode() == BranelinSDKClientErrorCode.BranelinSDKErrorCodeUserCanceled) {
                                callback.onCancel();
                            } else {
                                callback.onFail(result.getError());
                            }
                        }
                    }
                });
    }

    /**
     * Called from LoginAdditionAccountTask. It finds the handler for the type, lets it sign in to
     * its channel, then sends the resulting account to the server login with relogin allowed. A
     * null or unregistered type fails at once with AccountTypeError.
     */
    private void startAdditionLogin(final Activity activity, final LoginAccount.AccountType accountType, final boolean createAccount, final LoginCallback callback) {
        BranelinSDKEvents.logSDKInfo("SDK_loginAdditionAccount", new HashMap() {
            {
                put("accountType", accountType == null ? "empty" : accountType.getName());
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        LoginHandler loginProvider = getInstance().findProvider(accountType);

        if (loginProvider == null) {
            if (callback != null) {
                callback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeAccountTypeError)
                        .clientMessage("BaseAdditionLoginManager not found for " + accountType)
                        .build());
            }

            return;
        }

        // The handler reports one of three outcomes: onAccount with an account, onError, or the
        // no-argument onSuccess, which this code treats as the user backing out and reports as a
        // cancel.
        loginProvider.login(activity, new LoginHandler.LoginCallback() {
            @Override
            public void onAccount(LoginAccount accountInfo) {
                if (accountInfo != null) {
                    LogUtil.e("testLog CmdLogin onSucceed:" + accountInfo.getId());
                }
                // accountInfo may be null here; loginSdkServer then fails with the
                // SessionTokenError client code and sends no request.
                loginWithSdkInfo(activity, accountInfo, createAccount, callback);
            }

            @Override
            public void onError(BranelinSDKError error) {
                LogUtil.e("testLog loginAdditionAccount onFail:" + error.toString());
                // Only a network error from the handler falls back to a relogin with the stored
                // account. That relogin gets no account id, so only the linked-type check applies;
                // every other handler error is passed on unchanged.
                if (error.getClientCode() == BranelinSDKClientErrorCode.BranelinSDKErrorCodeNetWorkError) {
                    reloginWithAccountType(activity, accountType, callback);
                } else if (callback != null) {
                    callback.onFail(error);
                }

            }

            @Override
            public void onSuccess() {
                LogUtil.e("testLog loginAdditionAccount onCancel");
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });

    }

    /**
     * Relogin by type alone: a null id makes startReloginFlow skip its linked-id check.
     */
    private void reloginWithAccountType(Context context, LoginAccount.AccountType accountType, LoginCallback callback) {
        startReloginFlow(context, accountType, null, callback);
    }

    /**
     * Logs in again with the stored account's relogin token instead of fresh channel credentials.
     * The checks run in order: a stored account must exist, it must be linked to the given type,
     * and, when accountId is not blank, it must be linked to that id. The server call passes
     * canRelogin false, so a 5005 answer to a relogin is reported as a failure instead of starting
     * another relogin.
     */
    private void startReloginFlow(Context context, final LoginAccount.AccountType accountType, String accountId, final LoginCallback callback) {
        LogUtil.e("testLogstartReloginFlow accountType：" + accountType + " accountId：" + accountId);
        BranelinSDKEvents.logSDKInfo("SDK_startReloginFlow", new HashMap() {
            {
                put("accounttype", accountType == null ? "empty" : accountType.getName());
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));

        // Logging wrapper around the caller's callback. Every outcome, including the precondition
        // failures below, passes through it, so each is recorded before being forwarded.
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void onSuccess(SavedAccount savedAccount) {
                BranelinSDKEvents.logSDKInfo("SDK_startReloginFlowSucceed", new HashMap() {
                    {
                        put("sdkAccountid", savedAccount.getGameAccountId());
                    }
                }, new BranelinSDKModuleInfo("sdk", "login"));
                if (callback != null) {
                    callback.onSuccess(savedAccount);
                }
            }

            @Override
            public void onFail(BranelinSDKError branelinSDKError) {
                BranelinSDKEvents.logSDKError("SDK_startReloginFlowFail", new HashMap() {
                    {
                        put("error", branelinSDKError == null ? "empty" : branelinSDKError.toString());
                    }
                }, branelinSDKError, new BranelinSDKModuleInfo("sdk", "login"));
                if (callback != null) {
                    callback.onFail(branelinSDKError);
                }
            }

            @Override
            public void onCancel() {
                BranelinSDKEvents.logSDKInfo("SDK_startReloginFlowCancel", new BranelinSDKModuleInfo("sdk", "login"));
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        // Reads AccountStore's first account, not its current account and not this manager's
        // field.
        SavedAccount lastAccount = AccountStore.getInstance(context).getFirstAccount();

        if (lastAccount == null) {
            loginCallback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeUserNotLoggedIn).clientMessage("reloginErrorLastAccountEmpty").build());
            return;
        }
        LogUtil.d("testLoglastAccount:" + lastAccount.getGameAccountId());

        if (!lastAccount.hasLinkedType(accountType)) {
            loginCallback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeAccountTypeError).clientMessage("reloginErrorLastAccountTypeError").build());
            return;
        }

        if (!StringUtil.isBlank(accountId) && !lastAccount.hasLinkedAccount(accountId)) {
            loginCallback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeSessionTokenError).clientMessage("reloginErrorLastAccountIdError").build());
            return;
        }

        // The account sent takes its type and id from the stored relogin info rather than from the
        // accountType argument. Its auth method is RELOGIN_AUTH with params {"relogin_token":
        // token}, and create_account goes out as 0.
        loginSdkServer(context, new Account() {
            @Override
            public LoginAccount.AccountType getAccountType() {
                return lastAccount.getReloginInfo().getAccountType();
            }

            @Override
            public JSONObject toJson() {
                JSONObject jsonObject=new JSONObject();
                // If the put throws, the stack trace is printed and the request is still sent,
                // with empty params.
                try {
                    jsonObject.put("relogin_token",lastAccount.getReloginInfo().getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return jsonObject;
            }

            @Override
            public String getId() {
                return lastAccount.getReloginInfo().getAccountId();
            }

            @Override
            public String getAuthType() {
                return LoginAccount.AuthTypes.RELOGIN_AUTH;
            }
        }, false, loginCallback, false);
    }

    /**
     * 绑定一个平台账号
     */
    public void bindAdditionAccount(final Activity activity, final LoginAccount.AccountType accountType, final BindCallback callback) {
        // Links another channel account to the account currently in AccountStore. First a handler
        // must exist for the type; then the already-linked and not-signed-in cases are settled.
        // Only after that does the channel login start, and its account goes to
        // bindAccountAtSdkServer.
        BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccount", new HashMap() {
            {
                put("bindAccountType", accountType == null ? "empty" : accountType.getName());
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        // Logs each outcome before forwarding it; bindAccountAtSdkServer also reports through this
        // wrapper.
        final BindCallback bindCallback = new BindCallback() {
            @Override
            public void onSuccess() {
                BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountSucceed", new HashMap() {
                    {
                        put("bindAccountType", accountType == null ? "empty" : accountType.getName());
                    }
                }, new BranelinSDKModuleInfo("sdk", "login"));
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(BranelinSDKError error) {
                BranelinSDKEvents.logSDKError("SDK_bindAdditionAccountFail", new HashMap() {
                    {
                        put("error", error.toString());
                    }
                }, error, new BranelinSDKModuleInfo("sdk", "login"));
                if (callback != null) {
                    callback.onFail(error);
                }
            }

            @Override
            public void onCancel() {
                BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountCancel", new BranelinSDKModuleInfo("sdk", "login"));
                if (callback != null) {
                    callback.onCancel();
                }
            }
        };
        LoginHandler loginProvider = getInstance().findProvider(accountType);

        if (loginProvider == null) {
            bindCallback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeAccountTypeError)
                    .clientMessage("BaseAdditionLoginManager not found for " + accountType)
                    .build());
            return;
        }
        SavedAccount savedAccount = AccountStore.getInstance(activity).getCurrentAccount();
        // A type that is already linked counts as a successful bind and still notifies listeners,
        // but it starts no channel login and sends no server request.
        if (savedAccount != null && savedAccount.hasLinkedType(accountType)) {
            bindCallback.onSuccess();
            notifyListeners();
            return;
        }

        // Reached when AccountStore has no current account; the non-null case was settled by the
        // check above.
        if (savedAccount == null) {
            bindCallback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeUserNotLoggedIn).clientMessage("had not Login").build());
            return;
        }

        // Unlike login, a channel error here is never retried through relogin. The no-argument
        // onSuccess again means the user backed out and becomes onCancel.
        loginProvider.login(activity, new LoginHandler.LoginCallback() {
            @Override
            public void onAccount(LoginAccount accountInfo) {
                if (accountInfo != null) {
                    LogUtil.e("testLog bind onSucceed:" + accountInfo.getId());
                }
                bindAccountAtSdkServer(accountInfo, bindCallback);
            }

            @Override
            public void onError(BranelinSDKError error) {
                bindCallback.onFail(error);
            }

            @Override
            public void onSuccess() {
                bindCallback.onCancel();
            }
        });
    }

    /**
     * Device login that sends create_account 1. It goes through the same tracking, retention and
     * task steps as loginAdditionAccount.
     */
    public void loginDefault(Activity activity, LoginCallback callback) {
        loginAdditionAccount(activity, LoginAccount.AccountType.DEVICE, true, callback);
    }

    /**
     * Sends a link request for the given channel account to the server and, if the server accepts
     * it, records the link on AccountStore's current account. The request uses HeaderManager's
     * header map, which holds the session-token header once a server login has succeeded.
     */
    private void bindAccountAtSdkServer(final LoginAccount additionAccountInfo, final BindCallback callback) {

        BranelinSDKEvents.logSDKInfo("SDK_bindAdditionAccountAtSdkServer", new HashMap() {
            {
                if (additionAccountInfo != null) {
                    put("additonAccountType", additionAccountInfo.getAccountType());
                    put("additonAccountId", additionAccountInfo.getId());
                }
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));
        // A null account fails with AdditonAccountError; the log entry above has already been
        // written, without a type or id.
        if (additionAccountInfo == null) {
            if (callback != null) {
                callback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeAdditonAccountError).clientMessage("BindError AdditionAccountEmpty").build());
            }
            return;
        }
        // Body shape: {"linked_account": {"type", "id", "auth": {"method", "params"}},
        // "timestamp": seconds}. The server login builds the same shape under the key
        // "link_account" and adds create_account.
        JSONObject jsonObject = new JSONObject();
        JSONObject linkedAccountJsonObject = new JSONObject();
        JSONObject authJsonObject = new JSONObject();

        // Each put has its own try, so an exception on one key is printed and the remaining keys
        // are still added.
        try {
            authJsonObject.put("method", additionAccountInfo.getAuthType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            authJsonObject.put("params", additionAccountInfo.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            linkedAccountJsonObject.put("type", additionAccountInfo.getAccountType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            linkedAccountJsonObject.put("id", additionAccountInfo.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            linkedAccountJsonObject.put("auth", authJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("linked_account", linkedAccountJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Seconds since the epoch, with the milliseconds truncated by integer division; 1500
            // ms gives 1.
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Called on the finished object before it is serialized. Its return value is not used, so
        // the body sent is jsonObject as it stands after this call.
        WebUtil.encryptSHA256(jsonObject);
        //发送给服务器
        ApiClient.getInstance().create(LinkService.class).post(HeaderManager.getInstance().getHeadersMap(), jsonObject.toString()).enqueue(new Callback<RequestResult>() {
            @Override
            public void onResponse(ApiCall<RequestResult> call, ApiResponse<RequestResult> response) {
                LogUtil.e("testLogbindAccount onResponse 0");
                if (response.isSuccessful()) {
                    LogUtil.e("testLogbindAccount onResponse：" + response.getCode());
                    // A successful HTTP status is not enough: the body's state must also pass
                    // RequestExecutor.isSuccess.
                    if (RequestExecutor.isSuccess(response.getBody().getState())) {
                        // The link is recorded locally only after the server accepts it. The
                        // current stored account gains the channel account and is saved back
                        // through addAccount, so a later bind of the same type takes the
                        // already-linked shortcut.
                        SavedAccount linkedAccount = AccountStore.getInstance(null).getCurrentAccount();
                        linkedAccount.linkAccount(additionAccountInfo);
                        AccountStore.getInstance(null).addAccount(linkedAccount);
                        BranelinSDKEvents.logSDKInfo("game_account_link_client", new HashMap() {
                            {
                                put("account_type", additionAccountInfo.getAccountType().toString());
                                put("game_account_id", additionAccountInfo.getId());
                            }
                        }, new BranelinSDKModuleInfo("sdk", "login"));
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // Listeners run after the callback, and even when the callback is null.
                        notifyListeners();
                    } else {
                        if (callback != null) {
                            // A body without a state gets a fixed message; otherwise the server's
                            // code and message are copied into the error.
                            if (response.getBody().getState() == null) {
                                callback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError).clientMessage("BindError BindSDKStateEmpty").build());
                            } else {
                                callback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError).clientMessage("BindError BindSDKCodeError").serverCode(response.getBody().getState().getCode()).serverMessage(response.getBody().getState().getMsg()).build());
                            }

                        }
                    }
                } else {
                    if (callback != null) {
                        String message = null;
                        try {
                            // The error body text becomes the server message. If reading it
                            // throws, or it yields null, the fixed text loginHttpCodeError is used
                            // instead.
                            message = response.getErrorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (message == null) {
                            message = "loginHttpCodeError";
                        }
                        callback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerRequestError).clientMessage("BindError BindHttpCodeError").serverCode(response.getCode()).serverMessage(message).build());
                    }

                }

            }

            // This is called when no HTTP response arrived at all; it maps to the NetWorkError
            // client code, with the throwable as the cause.
            @Override
            public void onFailure(ApiCall<RequestResult> call, Throwable t) {
                LogUtil.e("testLogloginAccount onFailure");
                t.printStackTrace();
                if (callback != null) {
                    callback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeNetWorkError).clientMessage("BindError SDKLoginError").cause(t).build());
                }
            }
        });
    }


    /**
     * 将登录渠道账号信息发送到 SDK 服务器
     * 登录渠道账号信息返回完成之后，调用该接口
     */

    private void loginWithSdkInfo(Context context, final Account account, boolean createAccount, final LoginCallback callback) {
        // A fresh channel login allows one relogin on a 5005 state. startReloginFlow calls
        // loginSdkServer directly with this flag false.
        loginSdkServer(context, account, createAccount, callback, true);
    }

    /**
     * Posts the account to the server login endpoint and, on success, makes the returned account
     * current: it is kept in this field and in AccountStore, its type is saved as the last login
     * type, and its session token goes into the shared headers. Each failure carries a client code
     * for the stage that failed: missing input, unknown type, bad state, bad data, HTTP error or
     * transport error.
     */
    private void loginSdkServer(final Context context, final Account account, boolean createAccount, final LoginCallback callback, final boolean canRelogin) {
        if (account == null) {
            if (callback != null) {
                callback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeSessionTokenError).clientMessage("SdkLoginInfoEmpty").build());
            }
            return;
        }

        BranelinSDKEvents.logSDKInfo("SDK_loginSdkServer", new HashMap() {
            {
                put("accountype", account.getAccountType().getName());
                put("accountid", account.getId());
            }
        }, new BranelinSDKModuleInfo("sdk", "login"));

        // UNKNOWN is refused before any request is made; the log entry above has already been
        // written.
        if (LoginAccount.AccountType.UNKNOWN.equals(account.getAccountType())) {
            if (callback != null) {
                callback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeAdditonAccountError).clientMessage("cannotLoginWithUnknowAccuntType").build());
            }
            return;
        }

        // Body shape: {"link_account": {"type", "id", "auth": {"method": auth type, "params":
        // account JSON}}, "timestamp": seconds, "create_account": 1 or 0}.
        JSONObject jsonObject = new JSONObject();
        JSONObject linkedAccountJsonObject = new JSONObject();
        JSONObject authJsonObject = new JSONObject();

        try {
            authJsonObject.put("method", account.getAuthType());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            authJsonObject.put("params", account.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            linkedAccountJsonObject.put("type", account.getAccountType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            linkedAccountJsonObject.put("id", account.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            linkedAccountJsonObject.put("auth", authJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonObject.put("link_account", linkedAccountJsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The boolean is sent as 1 or 0. It is 1 from loginDefault or when a caller of
            // loginAdditionAccount passes true, and 0 for every relogin.
            jsonObject.put("create_account", createAccount ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebUtil.encryptSHA256(jsonObject);
        LogUtil.e("testLogloginSdkAccount accountType:" + account.getAccountType().getName());
        ApiClient.getInstance().create(LoginService.class).post(HeaderManager.getInstance().getHeadersMap(), jsonObject.toString()).enqueue(new Callback<RequestResult>() {
            @Override
            public void onResponse(ApiCall<RequestResult> call, ApiResponse<RequestResult> response) {
                LogUtil.e("testLogloginAccount onResponse 0");
                if (response.isSuccessful()) {
                    LogUtil.e("testLogloginAccount onResponse：" + response.getCode());
                    if (RequestExecutor.isSuccess(response.getBody().getState())) {
                        // The field is replaced before the null check, so a response whose data
                        // does not parse leaves getCurrentAccount returning null.
                        currentAccount = SavedAccount.fromJsonNow(response.getBody().getData());
                        if (currentAccount == null) {
                            callback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseDataError).clientMessage("LoginSDKParseServiceInfoError").build());
                        } else {
                            // AccountStore is updated here as well as the field, because bind
                            // reads its current account from the store.
                            AccountStore.getInstance(context).setCurrentAccount(currentAccount);
                            saveLastLoginType(context, account.getAccountType());
                            BranelinSDKEvents.logSDKInfo("game_account_login_client", new HashMap() {
                                {
                                    put("account_type", account.getAccountType().toString());
                                    put("game_account_id", account.getId());
                                }
                            }, new BranelinSDKModuleInfo("sdk", "login"));
                            // The session-token header is set before the callback and listeners
                            // run, so any request they start carries it.
                            HeaderManager.getInstance().putHeader("session-token", currentAccount.getSessionToken());
                            if (callback != null) {
                                callback.onSuccess(currentAccount);
                            }
                            notifyListeners();
                        }
                    } else {
                        if (response.getBody().getState() == null) {
                            if (callback != null) {
                                callback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError).clientMessage("LoginSDKStateEmpty").build());
                            }
                        } else if (canRelogin && response.getBody().getState().getCode() == 5005) {
                            startReloginFlow(context, account.getAccountType(), account.getId(), new LoginCallback() {
                                @Override
                                public void onSuccess(SavedAccount savedAccount) {
                                    if (callback != null) {
                                        callback.onSuccess(savedAccount);
                                    }
                                }

                                @Override
                                public void onFail(BranelinSDKError branelinSDKError) {
                                    if (callback != null) {
                                        callback.onFail(branelinSDKError);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (callback != null) {
                                        callback.onCancel();
                                    }
                                }
                            });
                        } else if (callback != null) {

                            callback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerResponseError).clientMessage("LoginSDKCodeError").serverCode(response.getBody().getState().getCode()).serverMessage(response.getBody().getState().getMsg()).build());
                        }


                    }
                } else {
                    if (callback != null) {
                        String message = null;
                        try {
                            // Same fallback as in bind: the error body text becomes the message,
                            // or loginHttpCodeError when reading it fails or yields null.
                            message = response.getErrorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (message == null) {
                            message = "loginHttpCodeError";
                        }
                        callback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeServerRequestError).clientMessage("LoginHttpCodeError").serverCode(response.getCode()).serverMessage(message).build());
                    }

                }

            }

            @Override
            public void onFailure(ApiCall<RequestResult> call, Throwable t) {
                LogUtil.e("testLogloginAccount onFailure");
                t.printStackTrace();
                // A transport failure maps to NetWorkError. The relogin fallback in
                // startAdditionLogin only catches handler errors, so it does not retry this one.
                if (callback != null) {
                    callback.onFail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeNetWorkError).clientMessage("SDKLoginError").cause(t).build());
                }
            }
        });

    }


    /**
     * Any Throwable is swallowed, a null accountType included, so a failure to remember the type
     * does not stop the success path that follows in loginSdkServer.
     */
    private void saveLastLoginType(Context context, LoginAccount.AccountType accountType) {
        try{
            PreferencesUtil.putString(context, prefFileName, prefKey, accountType.getName());
        }catch (Throwable e){

        }
    }

    /**
     * Reads the type that saveLastLoginType stored. It returns null when the context is null or
     * the stored name is missing or blank, and otherwise the result of AccountType.fromName. Every
     * call logs the found type name, or notFound.
     */
    public LoginAccount.AccountType getLastLoginType(Context context) {
        LoginAccount.AccountType accountType = null;
        if (context != null) {
            String typeName = PreferencesUtil.getString(context, prefFileName, prefKey, null);
            if (!StringUtil.isBlank(typeName)) {
                accountType = LoginAccount.AccountType.fromName(typeName);
            }

        }
        Map map = new HashMap();
        if (accountType != null) {
            map.put("lastAccountType", accountType.getName());
        } else {
            map.put("lastAccountType", "notFound");
        }
        BranelinSDKEvents.logSDKInfo("SDK_getLastLoginType", map, new BranelinSDKModuleInfo("sdk", "login"));
        return accountType;
    }

    /**
     * Returns null for a null type or for one with no registered provider; otherwise it returns
     * the provider's handler, which for device login is a new instance each time.
     */
    private LoginHandler findProvider(LoginAccount.AccountType accountType) {
        if (accountType == null) {
            return null;
        }
        LoginProvider provider = providers.get(accountType.getName());

        if (provider == null) {
            return null;
        } else {
            return provider.getLoginManager();
        }
    }

    /**
     * 账号变更监听
     */
    public interface LoginStateListener {
        void onChanged();
    }

    /**
     * Iterates over a copy, so a listener may add or remove listeners from onChanged without
     * breaking the loop; such changes take effect from the next notification.
     */
    private void notifyListeners() {

        if (listeners.size() > 0) {
            for (LoginStateListener listener :
                    new ArrayList<LoginStateListener>(listeners)) {
                listener.onChanged();
            }
        }
    }

    /**
     * Duplicates are kept, so a listener added twice is called twice per change, and
     * removeListener takes out one occurrence per call.
     */
    public void addListener(LoginStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LoginStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * 登录 callback
     */
    public interface LoginCallback {
        void onSuccess(SavedAccount savedAccount);

        void onFail(BranelinSDKError branelinSDKError);

        void onCancel();
    }

    /**
     * 绑定平台账号 callback
     */
    public interface BindCallback {
        void onSuccess();

        void onFail(BranelinSDKError error);

        void onCancel();
    }

    /**
     * Task wrapper around startAdditionLogin. Success completes the task with the SavedAccount and
     * a failure fails it; a cancel fails it with UserCanceled, which loginAdditionAccount turns
     * back into onCancel.
     */
    public static class LoginAdditionAccountTask extends SingleTask<LoginTaskParams, SavedAccount> {

        @Override
        public String getTaskName() {
            return "LoginAdditionAccountTask";
        }

        @Override
        protected void onStart(
                LoginTaskParams startInfo,
                final BaseTask<LoginTaskParams, SavedAccount>.TaskController handle) {
            // The context is cast to Activity. LoginTaskParams accepts only an Activity in its
            // constructor, so the cast holds for params built there.
            getInstance().startAdditionLogin((Activity) startInfo.getContext(), startInfo.getAccountType(), startInfo.isCreateAccount(), new LoginCallback() {
                @Override
                public void onSuccess(SavedAccount savedAccount) {
                    handle.complete(savedAccount);
                }

                @Override
                public void onFail(BranelinSDKError branelinSDKError) {
                    handle.fail(branelinSDKError);
                }

                @Override
                public void onCancel() {
                    handle.fail(
                            BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeUserCanceled)
                                    .clientMessage("loginCancel")
                                    .build());
                }
            });


        }


    }

    /**
     * Start info for the task: the activity is handed to TaskStartInfo and comes back through
     * getContext, next to the type and createAccount flag.
     */
    static class LoginTaskParams extends TaskStartInfo {
        LoginAccount.AccountType accountType;
        boolean createAccount;

        public LoginTaskParams(Activity activity, LoginAccount.AccountType accountType, boolean createAccount) {
            super(activity);
            this.accountType = accountType;
            this.createAccount = createAccount;
        }

        public LoginAccount.AccountType getAccountType() {
            return accountType;
        }

        public boolean isCreateAccount() {
            return createAccount;
        }
    }


    /**
     * 首次登录时记录次日与第七日日期，之后登录时在对应日期上报留存事件
     */
    private void reportRetention(Context context){
        // On the first call both days are blank, so the else branch stores tomorrow and the day
        // six days ahead. Later calls compare today's yyyyMMdd string with each stored day; on an
        // exact match they set that day's finish flag and send its retention event, and the flag
        // stops a second send.
        String twoDate = PreferencesUtil.getString(context, PREF_LOGIN, KEY_NEXT_TWO_DATE,null);
        String sevenDate = PreferencesUtil.getString(context, PREF_LOGIN, KEY_NEXT_SEVEN_DATE,null);
        // Formatting uses the device's default time zone, so days change at local midnight.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        String nowDate = simpleDateFormat.format(date);
        // The checks need both days present; if either one is blank, both are written again
        // counting from today.
        if(!StringUtil.isBlank(twoDate) && !StringUtil.isBlank(sevenDate)){
            if(!PreferencesUtil.getBoolean(context, PREF_LOGIN, KEY_FINISH_TWO_RETENTION,false)){
                // Only equality is tested: a login on any other day sends nothing for this day and
                // writes no flag, so the check runs again at each later login.
                if(twoDate.equals(nowDate)){
                    PreferencesUtil.putBoolean(context, PREF_LOGIN, KEY_FINISH_TWO_RETENTION,true);
                    LogUtil.i("logAFEvent---eventName:sdk_retention_2");
                    AppsFlyerLib.getInstance().trackEvent(context,"sdk_retention_2",null);
                }else {
                    LogUtil.i("logAFEvent---no next two");
                }
            }else {
                LogUtil.i("logAFEvent---sdk_retention_2 had logged");
            }
            if(!PreferencesUtil.getBoolean(context, PREF_LOGIN, KEY_FINISH_SEVEN_RETENTION,false)){
                if(sevenDate.equals(nowDate)){
                    PreferencesUtil.putBoolean(context, PREF_LOGIN, KEY_FINISH_SEVEN_RETENTION,true);
                    LogUtil.i("logAFEvent---eventName:sdk_retention_7");
                    AppsFlyerLib.getInstance().trackEvent(context,"sdk_retention_7",null);
                }else {
                    LogUtil.i("logAFEvent---no next seven");
                }
            }else {
                LogUtil.i("logAFEvent---sdk_retention_7 had logged");
            }
        }else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar is lenient by default, so a day of month past the month's end rolls over;
            // day 31 plus 1 becomes the first of the next month.
            calendar.set(Calendar.DATE,calendar.get(Calendar.DATE) + 1);
            PreferencesUtil.putString(context, PREF_LOGIN, KEY_NEXT_TWO_DATE,simpleDateFormat.format(calendar.getTime()));
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTime(date);
            // Adds 6: if the first login day counts as day 1, today plus 6 is day 7, just as plus
            // 1 gives day 2 for the other key.
            calendar1.set(Calendar.DATE,calendar1.get(Calendar.DATE) + 6);
            PreferencesUtil.putString(context, PREF_LOGIN, KEY_NEXT_SEVEN_DATE,simpleDateFormat.format(calendar1.getTime()));
        }
    }
}
