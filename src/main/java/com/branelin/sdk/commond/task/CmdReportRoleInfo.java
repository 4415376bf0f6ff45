/*
 * Reports the player's role details to a distributor's game SDK once SDK initialization has
 * succeeded. The distributor is read from SdkInfoConfig: the value "OPPO" goes through
 * GameCenterSDK with an asynchronous callback, "VIVO" goes through VivoUnionSDK and finishes at
 * once, and any other value finishes without reporting. Each success finishes with a KeyHolder
 * holding a text message.
 */
package com.branelin.sdk.commond.task;

import com.base.util.LogUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.branelin.authcore.info.BranelinSDKRoleInfo;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.command.KeyHolder;
import com.branelin.sdk.config.SdkInfoConfig;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class CmdReportRoleInfo extends SdkinitDependentSingleTask<BranelinSDKRoleInfo, KeyHolder> {

    @Override
    protected boolean onSdkinitError(BranelinSDKRoleInfo startInfo, BranelinSDKError error) {
        return false;
    }

    @Override
    protected void onSdkinitFinish(BranelinSDKRoleInfo startInfo, final TaskController finisher) {
        LogUtil.e("testLog CmdReportRoleInfo start");
        // Without a context the distributor config cannot be read, so the task ends with a
        // client-domain ParamError before any report.
        if (startInfo.getContext() == null) {
            finisher.error(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeParamError).setErrorName("contextError").setDomain(BranelinSDKError.ErrorDomains.CLIENT_DOMAIN).build());
            return;
        }

        String distributorName = SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_DISTRIBUTOR,startInfo.getContext());

        // The comparisons are exact and case-sensitive, so a value such as "oppo" falls through to
        // the no-report branch.
        if (distributorName.equals("OPPO")){

            // ReportUserGameInfoParam takes the level as an int: "12" becomes 12, while a
            // non-numeric level such as "Lv12" or a null level makes parseInt throw
            // NumberFormatException, and the report goes out with level 0.
            int levelInt =0;
            try {
                levelInt = Integer.parseInt(startInfo.getRoleLevel());
            }catch (NumberFormatException e) {
                LogUtil.e("角色等级 类型转换出错");
            }

            ReportUserGameInfoParam reportParam =
                    new ReportUserGameInfoParam(startInfo.getRoleId(),startInfo.getRoleName(),
                            levelInt, startInfo.getRealmId(),
                            startInfo.getRealmName(),
                            startInfo.getChapter(), startInfo.getExt());
            GameCenterSDK.getInstance()
                    .doReportUserGameInfoData(reportParam,
                            new ApiCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    finisher.finish(new KeyHolder(result));
                                }

                                @Override
                                public void onFailure(String resultMsg, int resultCode) {
                                    // A GameCenterSDK failure becomes a server-domain
                                    // ReportRoleInfoError that carries the SDK's message and uses
                                    // its result code as the sub code.
                                    finisher.error(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeReportRoleInfoError).setErrorName("onRoleLoadedError").setMessage(resultMsg).setSubCode(resultCode).setDomain(BranelinSDKError.ErrorDomains.SERVER_DOMAIN).build());
                                }
                            });
        } else if (distributorName.equals("VIVO")) {
            // VivoRoleInfo takes the level as the raw string, so no parsing and no fallback to 0
            // happen on this branch.
            VivoRoleInfo vivoRoleInfo = new VivoRoleInfo(startInfo.getRoleId(),startInfo.getRoleLevel(),startInfo.getRoleName(),startInfo.getRealmId(),startInfo.getRealmName());
            VivoUnionSDK.reportRoleInfo(vivoRoleInfo);
            // reportRoleInfo is called without a callback, so the task finishes right after the
            // call with a fixed message.
            finisher.finish(new KeyHolder("vivo role info load finish"));
        } else {
            finisher.finish(new KeyHolder(distributorName + " role info: nothing to report"));
        }
    }

    @Override
    public String getTaskName() {
        return "CmdReportRoleInfo";
    }
}
