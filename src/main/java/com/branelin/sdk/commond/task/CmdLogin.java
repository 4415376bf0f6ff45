/*
 * Runs the main login once Sdkinit has passed. It picks one account type to log in with and one to
 * bind, using the distributor config, Google Play services availability and the last login type.
 * loginAdditionAccount is tried first with the chosen type; if it fails or is cancelled,
 * loginDefault is used instead. Only a failed first attempt followed by a successful default login
 * leads to a bind of the distributor's account. That bind only logs its outcome, because the
 * controller has already finished.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.util.Log;

import com.base.util.LogUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.command.LoginTask;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.login.CommonLoginManager;
import com.branelin.sdk.login.LoginAccount;
import com.branelin.sdk.login.account.SavedAccount;

public class CmdLogin extends SdkinitDependentSingleTask<LoginTask, SavedAccount> {

    @Override
    protected void onSdkinitFinish(LoginTask loginTask, final TaskController controller) {
        LogUtil.e("testLog CmdLogin start");
        if (loginTask.getContext() != null && loginTask.getContext() instanceof Activity) {
            // A true KEY_DISABLE_LOGIN config (default false) stops here with the
            // not-allowed-login error, before any login call.
            if (SdkInfoConfig.getBoolean(SdkInfoConfig.ConfigKey.KEY_DISABLE_LOGIN, false, loginTask.getContext())) {
                LogUtil.d("testLog CmdLogin---disable login");

                controller.fail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeNotAllowedLogin)
                        .setMessage("SDKNotAllowLogin")
                        .setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN)
                        .build());
                return;
            }
            String distributor = SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_DISTRIBUTOR,loginTask.getContext());

            boolean googleserviceFlag = false;
            // Play services are checked only for the GOOGLE_PLAY distributor, so every other
            // distributor, including none, leaves the flag false.
            if ("GOOGLE_PLAY".equals(distributor)) {
                googleserviceFlag = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(loginTask.getContext()) == ConnectionResult.SUCCESS;
                Log.i("LManager", "googleserviceFlag:" + googleserviceFlag);
            }

            final Activity activity = (Activity) loginTask.getContext();

            // The last login type survives below only when isKnown rejects availableBindLoginType.
            LoginAccount.AccountType loginType = CommonLoginManager.getInstance().getLastLoginType(activity);
            Log.i("LManager", "startLoginType:" + loginTask.getLoginType());

            LoginAccount.AccountType bindLoginType = LoginAccount.AccountType.DEVICE;
            // No distributor or GOOGLE_PLAY maps to GOOGLE_PLAY_GAME, OPPO maps to OPPO_NET, VIVO
            // maps to VIVO_NET, and anything else keeps DEVICE. No distributor also means the
            // services flag is false, so that case ends with DEVICE as the available type.
            if (distributor == null || distributor.length() == 0){
                bindLoginType = LoginAccount.AccountType.GOOGLE_PLAY_GAME;
            } else {
                if (distributor.equals("GOOGLE_PLAY")){
                    bindLoginType = LoginAccount.AccountType.GOOGLE_PLAY_GAME;
                }else if (distributor.equals("OPPO")){
                    bindLoginType = LoginAccount.AccountType.OPPO_NET;
                }else if (distributor.equals("VIVO")){
                    bindLoginType = LoginAccount.AccountType.VIVO_NET;
                }
            }

            // Without Google Play services the Google Play Games account falls back to device login
            LoginAccount.AccountType availableBindLoginType;
            if (!googleserviceFlag && bindLoginType == LoginAccount.AccountType.GOOGLE_PLAY_GAME){
                availableBindLoginType = LoginAccount.AccountType.DEVICE;
            } else {
                availableBindLoginType = bindLoginType;
            }

            LoginAccount.AccountType addLoginType = loginType;
            // The known check is on the available type, but the assigned value is bindLoginType.
            // For example, GOOGLE_PLAY without services gives add = GOOGLE_PLAY_GAME here if
            // isKnown accepts DEVICE, and the guard below then turns it into DEVICE.
            if (LoginAccount.AccountType.isKnown(availableBindLoginType)){
                addLoginType = bindLoginType;
            }else{
                // A known last login type is kept. An unknown one is replaced by the available
                // bind type, or by DEVICE when bindLoginType is not known either.
                if (!LoginAccount.AccountType.isKnown(addLoginType)){
                    if (LoginAccount.AccountType.isKnown(bindLoginType)){
                        addLoginType = availableBindLoginType;
                    }else {
                        addLoginType = LoginAccount.AccountType.DEVICE;
                    }
                }
            }
            // Final guard so GOOGLE_PLAY_GAME is never attempted without Play services, whichever
            // branch above chose it.
            if (!googleserviceFlag && addLoginType == LoginAccount.AccountType.GOOGLE_PLAY_GAME){
                addLoginType = LoginAccount.AccountType.DEVICE;
            }

            Log.i("LManager", "additionLoginType:" + addLoginType);

            // The distributor's account type is kept for binding only when logging in with the device account
            if (LoginAccount.AccountType.DEVICE != addLoginType || !LoginAccount.AccountType.isKnown(bindLoginType)){
                // Precedence groups this as (DEVICE login and known available type) or UNKNOWN
                // login. Example: OPPO, with isKnown accepting OPPO_NET, gives add = OPPO_NET.
                // Neither side holds, so bind becomes OPPO_NET, the same type being logged into.
                if (LoginAccount.AccountType.DEVICE == addLoginType && LoginAccount.AccountType.isKnown(availableBindLoginType)
                        || addLoginType == LoginAccount.AccountType.UNKNOWN) {
                    bindLoginType = availableBindLoginType;
                } else {
                    bindLoginType = addLoginType;
                }
            }

            // Final copies are needed because the anonymous callbacks below capture them.
            final LoginAccount.AccountType finalBindLoginType = bindLoginType;
            Log.i("LManager", "finalBindLoginType:" + bindLoginType);
            Log.i("LManager", "additionLoginType:" + addLoginType);
            final boolean finalGoogleServiceFlag = googleserviceFlag;
            // The boolean false fills the same argument slot that CmdLoginDevice fills with its
            // FlagTask flag.
            CommonLoginManager.getInstance().loginAdditionAccount(activity, addLoginType, false, new CommonLoginManager.LoginCallback() {
                @Override
                public void onSuccess(SavedAccount savedAccount) {
                    Log.i("LManager", "l--1--s");
                    controller.finish(savedAccount);
                }

                @Override
                public void onFail(BranelinSDKError e) {
                    Log.i("LManager", "l--1--f:" + e.toString());
                    CommonLoginManager.getInstance().loginDefault(activity, new CommonLoginManager.LoginCallback() {
                        @Override
                        public void onSuccess(SavedAccount savedAccount) {
                            Log.i("LManager", "ld--2--s");
                            // finish comes before the bind, so the bind's outcome never changes
                            // the task result. The bind runs only for GOOGLE_PLAY_GAME with
                            // services, OPPO_NET or VIVO_NET, never for DEVICE.
                            controller.finish(savedAccount);
                            if ((finalGoogleServiceFlag && finalBindLoginType == LoginAccount.AccountType.GOOGLE_PLAY_GAME) || finalBindLoginType == LoginAccount.AccountType.OPPO_NET || finalBindLoginType == LoginAccount.AccountType.VIVO_NET) {
                                CommonLoginManager.getInstance().bindAdditionAccount(activity, finalBindLoginType, new CommonLoginManager.BindCallback() {
                                    @Override
                                    public void onSuccess() {
                                        Log.e("LManager", "l--3--s-bindAdditionAccount success");
                                    }

                                    @Override
                                    public void onFail(BranelinSDKError e) {
                                        Log.e("LManager", "l--3--f-bindAdditionAccount fail:" + e.toString());
                                    }

                                    @Override
                                    public void onCancel() {
                                        Log.e("LManager", "l--3--c-bindAdditionAccount cancel");
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(BranelinSDKError error) {
                            Log.i("LManager", "ld--2--f");
                            // If the default login also fails, its error, not the first one, fails
                            // the task.
                            controller.fail(error);
                        }

                        @Override
                        public void onCancel() {
                            Log.i("LManager", "ld--2--c");
                            controller.fail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeUserCanceled).setMessage("cancel").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                        }
                    });
                }

                @Override
                public void onCancel() {
                    Log.i("LManager", "l--1--c");
                    // A cancelled first attempt also falls back to loginDefault, but this path
                    // never tries a bind after success.
                    CommonLoginManager.getInstance().loginDefault(activity, new CommonLoginManager.LoginCallback() {
                        @Override
                        public void onSuccess(SavedAccount savedAccount) {
                            controller.finish(savedAccount);
                        }

                        @Override
                        public void onFail(BranelinSDKError error) {
                            controller.fail(error);
                        }

                        @Override
                        public void onCancel() {
                            controller.fail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeUserCanceled).setMessage("cancel").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
                        }
                    });
                }
            });

        } else {
            // A missing or non-Activity context fails with a client-domain param error before any
            // config is read.
            controller.fail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeParamError).setMessage("contextError").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
        }
    }

    @Override
    public String getTaskName() {
        return "CmdLogin";
    }


    @Override
    protected boolean onSdkinitError(LoginTask loginTaskStartInfo, BranelinSDKError error) {
        // Returns false for every Sdkinit error, leaving the response to the base class.
        return false;
    }
}
