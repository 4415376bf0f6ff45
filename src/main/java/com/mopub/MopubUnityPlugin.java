package com.mopub;

import android.app.Activity;
import android.content.Context;

import com.base.IPublic;

/**
 * Unity 接入：UnityPlayerActivity 创建时记下当前的 Activity 和 Context
 */
public class MopubUnityPlugin implements IPublic {
    public static Activity mActivity;
    public static Context mContext;
}
