/*
 * Asks the distributor's store SDK to confirm leaving the game and reports the answer through the
 * controller. An Activity context is required. OPPO and VIVO go through their own exit calls and
 * finish or fail from callbacks, while any other distributor finishes at once.
 */
package com.branelin.sdk.commond.task;

import android.app.Activity;
import android.util.Log;

import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.branelin.core.info.BranelinSDKClientErrorCode;
import com.branelin.core.info.BranelinSDKError;
import com.branelin.sdk.commond.command.ValueHolder;
import com.branelin.sdk.config.SdkInfoConfig;
import com.branelin.sdk.task.BaseTask;
import com.branelin.sdk.task.TaskStartInfo;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class CmdExitGame extends BaseTask<TaskStartInfo, ValueHolder> {

    @Override
    protected void onStart(TaskStartInfo startInfo, final TaskController controller) {
        // A context that is missing or not an Activity fails with a param error, since both exit
        // calls take an Activity.
        if (startInfo.getContext() != null && startInfo.getContext() instanceof Activity){

            String distributor = SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_DISTRIBUTOR, startInfo.getContext());
            if (distributor.equals("OPPO")){
                Log.e("LManager","OPPO exit game");
                // The OPPO callback only reports an exit, so this branch can finish but never
                // fail.
                GameCenterSDK.getInstance().onExit((Activity)startInfo.getContext(), new GameExitCallback() {
                    @Override
                    public void exitGame() {
                        controller.finish(new ValueHolder("Oppo game exit finish"));
                    }
                });
            }else if (distributor.equals("VIVO")){
                VivoUnionSDK.exit((Activity)startInfo.getContext(), new VivoExitCallback() {
                    @Override
                    public void onExitCancel() {
                        // Cancelling the VIVO exit fails the task with the vivo-exit-cancel code,
                        // so callers can tell a cancel from a confirm.
                        controller.fail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeVivoGameExitCancel).setMessage("User cancels vivo game exit").build());
                    }

                    @Override
                    public void onExitConfirm() {
                        controller.finish(new ValueHolder("Vivo game exit finish"));
                    }
                });
            }else {
                // The message carries the distributor value, for example "GOOGLE_PLAY game exit
                // finish".
                controller.finish(new ValueHolder(distributor + " game exit finish"));
            }
        }else {
            controller.fail(BranelinSDKError.newBuilder(BranelinSDKClientErrorCode.BranelinSDKErrorCodeParamError).setMessage("contextError").build());
        }
    }

    @Override
    public String getTaskName() {
        return "CmdExitGame";
    }
}
