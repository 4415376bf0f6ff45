/*
 * Forwards rewarded video events to one game-supplied listener, replacing ad unit IDs with game
 * entry names. setGameVideoListener stores that listener, and setLoadVideoListener installs an
 * adapter on LansaNiaRewardedVideoManager whose playback callbacks look up each unit's game entry
 * through AdMasterManager.getTempValue, falling back to the unit ID when none is stored.
 * loadRewardedVideo starts no load; it answers at once with success or NO_FILL depending on
 * whether AdMasterManager finds a suitable unit, while ManagerLoadRewardedVideo starts the real
 * load. setLoadVideoListener must have run for playback events to reach the game listener.
 */
package com.lansania.mobileads;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lansania.common.LansaNiaReward;
import com.lansania.common.MediationSettings;
import com.lansania.common.util.ReflectionTarget;
import com.galvono.AdMasterManager;
import com.galvono.LManager;

import java.util.HashSet;
import java.util.Set;

public class JDRewardManager {
    /**
     * Single target for all forwarded events. It is read when each event arrives, so a listener
     * set after setLoadVideoListener still receives later events.
     */
    private static LansaNiaRewardedVideoListener gameVideoListener;
    /**
     * Replaces any earlier listener. Null is accepted, and then every forwarding callback logs an
     * error and drops the event.
     */
    public static void setGameVideoListener(LansaNiaRewardedVideoListener listener)
    {
        if(listener == null){
            LManager.elog("JDRewardManager---setGameVideoListener null");
        }
        else{
            LManager.ilog("JDRewardManager---setGameVideoListener not null");
        }

        gameVideoListener = listener;
    }
    // 设置视频广告监听器
    public static void setLoadVideoListener()
    {
        LManager.ilog("JDRewardManager---setLoadVideoListener ");
        // Each call installs a fresh adapter. Load results from the manager are dropped here; the
        // game's load callbacks come from loadRewardedVideo instead.
        LansaNiaRewardedVideoManager.setVideoListener(new LansaNiaRewardedVideoListener() {
            @Override
            public final void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {

            }

            @Override
            public final void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull LansaNiaErrorCode errorCode) {

            }

            @Override
            public final void onRewardedVideoStarted(@NonNull String adUnitId) {
                try {
                    Log.i("LManager", "lansania onRewardedVideoStarted");
                    if (gameVideoListener != null) {
                        // The value stored for the ad unit is the game entry passed on in place of
                        // the ID; when it is missing or empty the raw ad unit ID is sent instead,
                        // so the game listener may receive either kind of string.
                        String gameEntry = AdMasterManager.getTempValue(adUnitId);
                        if (gameEntry == null || gameEntry.length() <= 0) {
                            LManager.ilog("onRewardedVideoStarted---gameEntry is null" + gameEntry);
                            gameVideoListener.onRewardedVideoStarted(adUnitId);
                            LManager.ilog("onRewardedVideoStarted---finish");
                            return;
                        }
                        gameVideoListener.onRewardedVideoStarted(gameEntry);
                    } else {
                        LManager.elog("JDRewardManager---onRewardedVideoStarted---gameRewardedVideoListener is null");
                    }
                }catch (Exception e)
                {
                    // Any exception, including one thrown by the game listener, is logged and
                    // swallowed so it does not propagate back into the video manager.
                    LManager.elog("JDRewardManager---onRewardedVideoStarted---Error");
                    return;
                }
            }

            @Override
            public final void onRewardedVideoPlaybackError(@NonNull String adUnitId,
                                                           @NonNull LansaNiaErrorCode errorCode) {
                try {
                    LManager.ilog("listener---onRewardedVideoPlaybackError");
                    if (gameVideoListener != null) {
                        String gameEntry = AdMasterManager.getTempValue(adUnitId);
                        if (gameEntry == null || gameEntry.length() <= 0) {
                            LManager.ilog("onRewardedVideoPlaybackError---gameEntry is null" + gameEntry);
                            gameVideoListener.onRewardedVideoPlaybackError(adUnitId,errorCode);
                            LManager.ilog("onRewardedVideoPlaybackError---finish");
                            return;
                        }
                        gameVideoListener.onRewardedVideoPlaybackError(gameEntry,errorCode);
                    } else {
                        LManager.elog("JDRewardManager---onRewardedVideoPlaybackError---gameRewardedVideoListener is null");
                    }
                }
                catch (Exception e)
                {
                    LManager.elog("JDRewardManager---onRewardedVideoPlaybackError---Error");
                    return;
                }
            }

            @Override
            public final void onRewardedVideoClicked(@NonNull String adUnitId) {
                try {
                    LManager.ilog("listener---onRewardedVideoClicked");
                    if (gameVideoListener != null) {
                        String gameEntry = AdMasterManager.getTempValue(adUnitId);
                        if (gameEntry == null || gameEntry.length() <= 0) {
                            LManager.ilog("onRewardedVideoClicked---gameEntry is null" + gameEntry);
                            gameVideoListener.onRewardedVideoClicked(adUnitId);
                            LManager.ilog("onRewardedVideoClicked---finish");
                            return;
                        }
                        gameVideoListener.onRewardedVideoClicked(gameEntry);
                    } else {
                        LManager.elog("JDRewardManager---onRewardedVideoClicked---gameRewardedVideoListener is null");
                    }
                }
                catch (Exception e)
                {
                    LManager.elog("JDRewardManager---onRewardedVideoClicked---Error");
                    return;
                }
            }

            @Override
            public final void onRewardedVideoClosed(@NonNull String adUnitId) {
                try {
                    LManager.ilog("listener---onRewardedVideoClosed");
                    if (gameVideoListener != null) {
                        String gameEntry = AdMasterManager.getTempValue(adUnitId);
                        if (gameEntry == null || gameEntry.length() <= 0) {
                            LManager.ilog("onRewardedVideoClosed---gameEntry is null" + gameEntry);
                            gameVideoListener.onRewardedVideoClosed(adUnitId);
                            LManager.ilog("onRewardedVideoClosed---finish");
                        }
                        else
                        {
                            LManager.ilog("before callbace onRewardedVideoClosed---gameEntry:" + gameEntry);
                            gameVideoListener.onRewardedVideoClosed(gameEntry);
                            LManager.ilog("after callback onRewardedVideoClosed---gameEntry:" + gameEntry);
                        }
                    } else {
                        LManager.elog("JDRewardManager---onRewardedVideoClosed---gameRewardedVideoListener is null");
                    }
                    // Dropping the stored entry after close keeps it from carrying over to the
                    // next play of this unit.
                    AdMasterManager.removeTempValue(adUnitId);
                }
                catch (Exception e)
                {
                    LManager.elog("JDRewardManager---onRewardedVideoClosed---Error");
                    // Repeated here because an exception from the listener skips the removal
                    // above.
                    AdMasterManager.removeTempValue(adUnitId);
                    return;
                }
            }

            @Override
            public final void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds,
                                                       @NonNull LansaNiaReward reward) {
                try {
                    LManager.elog("JDRewardManager---onRewardedVideoCompleted");
                    if (gameVideoListener != null) {
                        // Builds the set the game sees, with each ad unit ID replaced by its game
                        // entry where one is stored. Example: units {"u1","u2"} with "u1" mapped
                        // to "bonus" and "u2" unmapped give {"bonus","u2"}; two units mapped to
                        // the same entry collapse into one element because this is a set.
                        Set<String> gameUnitSet = new HashSet<>();
                        for (String unitId : adUnitIds) {
                            String gameEntry = AdMasterManager.getTempValue(unitId);
                            if (gameEntry == null || gameEntry.length() <= 0) {
                                gameUnitSet.add(unitId);
                            } else {
                                gameUnitSet.add(gameEntry);
                            }
                        }
                        if (reward == null) {
                            LManager.elog("listener---onRewardedVideoCompleted---adUnitIds reward is null and new one");
                            // A null reward is replaced by a success reward labelled "TEST" with
                            // amount 1, so the game listener never receives null here.
                            reward = LansaNiaReward.success("TEST", 1);
                        }
                        // An empty set is only logged; the game listener is still called with it.
                        if (gameUnitSet.size() == 0) {
                            LManager.elog("listener---onRewardedVideoCompleted---gameEntry set is null");
                        }
                        LManager.ilog("onRewardedVideoCompleted---gameUnitSet:" + gameUnitSet.toString());
                        gameVideoListener.onRewardedVideoCompleted(gameUnitSet, reward);
                        LManager.ilog("onRewardedVideoCompleted---call back to game success");
                    } else {
                        LManager.elog("JDRewardManager---onRewardedVideoCompleted---gameRewardedVideoListener is null");
                    }
                }
                catch (Exception e)
                {
                    LManager.elog("JDRewardManager---onRewardedVideoCompleted---Error");
                    return;
                }
            }
        });
    }
    // 根据是否有可用广告位直接回调加载结果
    public static  void loadRewardedVideo(@Nullable String entry, @Nullable LansaNiaRewardedVideoManager.RequestParameters requestParameters, @Nullable MediationSettings... mediationSettings){
        // Answers synchronously and performs no network load: success when AdMasterManager returns
        // a non-empty suitable video unit for the entry, NO_FILL otherwise, both addressed by the
        // entry rather than the unit ID. When no game listener is set, nothing is reported.
        String adunitID =  AdMasterManager.getSuitableAdUnit(entry,LManager.AD_TYPE_VIDEO);
        if(gameVideoListener != null)
        {
            if (adunitID == null || adunitID.length() <= 0 ) {

                gameVideoListener.onRewardedVideoLoadFailure(entry,LansaNiaErrorCode.NO_FILL);
            }
            else{ // 拿到了可用广告位
                gameVideoListener.onRewardedVideoLoadSuccess(entry);
            }
        }
        else{
            LManager.elog("loadRewardedVideo---gameRewardedVideoListener is null");
        }
    }
    /**
     * Starts the real load for one ad unit with null request parameters and an empty
     * MediationSettings; its outcome reaches the adapter's load callbacks, which do nothing.
     */
    @ReflectionTarget
    public static void ManagerLoadRewardedVideo(String adunitID)
    {
        LansaNiaRewardedVideoManager.loadVideo(adunitID,null,new MediationSettings(){});
    }
}
