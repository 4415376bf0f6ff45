/*
 * Login facade that turns each request into a background command through BaseTask.runTask and maps
 * the command's TaskResult onto a caller callback. Login commands return a SavedAccount, which is
 * wrapped as an access token inside the login result. Linking returns an empty result on success.
 * fetchCurrentLinkedAccount and lastLoginType instead read stored state synchronously. In every
 * task-based method a null callback means the result is dropped.
 */
package com.branelin.authcore;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.base.IPublic;
import com.base.util.StringUtil;
import com.branelin.authcore.info.FetchLinkedAccountRequest;
import com.branelin.authcore.info.FetchLinkedAccountResult;
import com.branelin.authcore.info.LinkRequest;
import com.branelin.authcore.info.LinkResult;
import com.branelin.authcore.info.LoginWithDeviceRequest;
import com.branelin.authcore.info.LoginWithGooglePlayGameRequest;
import com.branelin.authcore.info.LoginWithOppoNetRequest;
import com.branelin.authcore.info.BranelinSDKLoginResult;
import com.branelin.core.BranelinSDKCallback;
import com.branelin.core.data.ResultDispatcher;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.command.FlagTask;
import com.branelin.sdk.commond.command.LoginTask;
import com.branelin.sdk.commond.task.CmdLinkGooglePlayGame;
import com.branelin.sdk.commond.task.CmdLogin;
import com.branelin.sdk.commond.task.CmdLoginDevice;
import com.branelin.sdk.commond.task.CmdLoginGoogle;
import com.branelin.sdk.commond.task.CmdLoginOppoNet;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.LoginAccount;
import com.branelin.sdk.login.account.AccountStore;
import com.branelin.sdk.login.account.SavedAccount;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.TaskResult;
import com.branelin.sdk.task.TaskStartInfo;

public class BranelinSDKLoginManager implements IPublic {

    /**
     * Private, so the only instance is the one held by LoginManagerHolder.
     */
    private BranelinSDKLoginManager() {
    }

    /**
     * Lazy holder idiom: the instance is created when LoginManagerHolder is first loaded, and
     * class loading makes that creation thread-safe.
     */
    public static BranelinSDKLoginManager getInstance() {
        return LoginManagerHolder.instance;
    }

    /**
     * Signs in through Google Play Games by running CmdLoginGoogle with a FlagTask that carries
     * the context and the create-account flag.
     */
    public void loginWithGooglePlayGame(Context context, LoginWithGooglePlayGameRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        // A null request means the create-account flag is false.
        boolean createAccount = request == null ? false : request.isCreateAccount();
        // The anonymous callback below receives the command's TaskResult and translates it for the
        // caller.
        BaseTask.runTask(CmdLoginGoogle.class,
                new FlagTask(context, createAccount),
                new BaseTask.TaskCallback<SavedAccount>() {
                    @Override
                    public void onResult(TaskResult<SavedAccount> result) {
                        if (callback == null)
                            return;
                        if (result.isSuccess()) {
                            // On success the task's SavedAccount becomes an access token; if that
                            // account is null, parse returns null and the login result carries no
                            // token.
                            callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getMessage())));
                        } else {
                            // On failure the task's error is passed through unchanged.
                            callback.failure(result.getError());
                        }
                    }
                });
    }

    /**
     * Same flow as the Google Play Games login, but runs CmdLoginOppoNet.
     */
    public void loginWithOppoNet(Context context, LoginWithOppoNetRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean createAccount = request == null ? false : request.isCreateAccount();
        BaseTask.runTask(CmdLoginOppoNet.class,
                new FlagTask(context, createAccount),
                new BaseTask.TaskCallback<SavedAccount>() {
                    @Override
                    public void onResult(TaskResult<SavedAccount> result) {
                        if (callback == null)
                            return;
                        if (result.isSuccess()) {
                            callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getMessage())));
                        } else {
                            callback.failure(result.getError());
                        }
                    }
                });
    }

    /**
     * Same flow again, with CmdLoginDevice as the command.
     */
    public void loginWithDevice(Context context, LoginWithDeviceRequest request, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        boolean createAccount = request == null ? false : request.isCreateAccount();
        BaseTask.runTask(CmdLoginDevice.class,
                new FlagTask(context, createAccount),
                new BaseTask.TaskCallback<SavedAccount>() {
                    @Override
                    public void onResult(TaskResult<SavedAccount> result) {
                        if (callback == null)
                            return;
                        if (result.isSuccess()) {
                            callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getMessage())));
                        } else {
                            callback.failure(result.getError());
                        }
                    }
                });
    }

    /**
     * Convenience overload that passes a null request.
     */
    public void linkGooglePlayGame(Context context, BranelinSDKCallback<LinkResult> callback) {
        linkGooglePlayGame(context, null, callback);
    }

    /**
     * Runs CmdLinkGooglePlayGame with a TaskStartInfo built from the context. On success the
     * returned account is not read and an empty LinkResult is delivered.
     */
    public void linkGooglePlayGame(Context context, LinkRequest request, BranelinSDKCallback<LinkResult> callback) {
        BaseTask.runTask(CmdLinkGooglePlayGame.class,
                new TaskStartInfo(context),
                new BaseTask.TaskCallback<SavedAccount>() {
                    @Override
                    public void onResult(TaskResult<SavedAccount> result) {
                        if (callback == null)
                            return;
                        if (result.isSuccess()) {
                            callback.success(new LinkResult());
                        } else {
                            callback.failure(result.getError());
                        }
                    }
                });
    }

    /**
     * Convenience overload that passes a null request.
     */
    public void fetchCurrentLinkedAccount(Context context, BranelinSDKCallback<FetchLinkedAccountResult> callback) {
        fetchCurrentLinkedAccount(context, null, callback);
    }

    /**
     * Answers at once from the account store, without a task, by dispatching the current account
     * into a new linked-account holder. The callback must be non-null here, unlike in the
     * task-based methods.
     */
    public void fetchCurrentLinkedAccount(Context context, FetchLinkedAccountRequest request, BranelinSDKCallback<FetchLinkedAccountResult> callback) {
        AccountStore store = AccountStore.getInstance(context);
        SavedAccount account = store.getCurrentAccount();
        if (account != null) {
            BranelinSDKLinkedAccount linkedAccount = new BranelinSDKLinkedAccount();
            ResultDispatcher.dispatchData(linkedAccount, account);
            callback.success(new FetchLinkedAccountResult(linkedAccount));
        } else {
            // With no current account, the failure carries the not-logged-in client code and the
            // message "notLogin".
            callback.failure(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeUserNotLoggedIn).clientMessage("notLogin").build());
        }
    }

    /**
     * Automatic login with no preferred type, passing BranelinSDKAccountType.Unknow.
     */
    public void autoLoginAndLink(Activity activity, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        autoLoginAndLink(activity, BranelinSDKAccountType.Unknow, callback);
    }

    /**
     * Same automatic login, but with Google as the preferred type.
     */
    public void autoLoginAndLinkWithGooglePlayPriority(Activity activity, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        Log.i("LManager", "autoLoginAndLinkWithGooglePlayPriority");
        autoLoginAndLink(activity, BranelinSDKAccountType.Google, callback);
    }

    /**
     * Runs CmdLogin with a LoginTask whose login type is the type's name. type must not be null,
     * because getName is called before the task starts.
     */
    public void autoLoginAndLink(Activity activity, BranelinSDKAccountType type, BranelinSDKCallback<BranelinSDKLoginResult> callback) {
        BaseTask.runTask(CmdLogin.class,
                new LoginTask(activity).setLoginType(type.getName()),
                new BaseTask.TaskCallback<SavedAccount>() {
                    @Override
                    public void onResult(TaskResult<SavedAccount> result) {
                        // Tests isError rather than isSuccess; otherwise both branches mirror the
                        // other login methods.
                        if (result.isError()) {
                            if (callback == null)
                                return;
                            callback.failure(result.getError());
                        } else {
                            if (callback == null)
                                return;
                            callback.success(new BranelinSDKLoginResult(BranelinSDKAccessToken.parse(result.getMessage())));
                        }
                    }
                });
    }

    /**
     * Converts the common login manager's last login type by name; a null type or a blank name
     * gives null.
     */
    public BranelinSDKAccountType lastLoginType(Context context) {
        LoginAccount.AccountType type = CommonLoginManager.getInstance().getLastLoginType(context);
        String name = type == null ? null : type.getName();
        if (!StringUtil.isBlank(name)) {
            return BranelinSDKAccountType.parse(name);
        }
        return null;
    }

    /**
     * Holds the singleton so that it is built on the first getInstance call.
     */
    private static class LoginManagerHolder {
        static BranelinSDKLoginManager instance = new BranelinSDKLoginManager();
    }
}
