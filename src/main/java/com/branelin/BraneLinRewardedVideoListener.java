/*
 * Declares the callbacks for a rewarded video's life cycle, each naming the network, with load
 * failures and playback errors also carrying an integer code and a message.
 */
package com.branelin;

import androidx.annotation.NonNull;

import com.base.IPublic;

public interface BraneLinRewardedVideoListener extends IPublic {
    void onRewardedVideoLoadSuccess(@NonNull String networkName);

    void onRewardedVideoLoadFailure(@NonNull String networkName,int errorCode,String errorMsg);

    void onRewardedVideoStarted(@NonNull String networkName);

    void onRewardedVideoPlaybackError(@NonNull String networkName, int errorCode, String errorMsg);

    void onRewardedVideoCompleted(@NonNull String networkName);

    void onRewardedVideoClicked(@NonNull String networkName);

    void onRewardedVideoClosed(@NonNull String networkName);

}
