/*
 * Hosts a UnityPlayer as the activity's whole content and forwards lifecycle, configuration,
 * focus, memory and input events to it. Before super.onCreate it stores itself in
 * MopubUnityPlugin's static context and activity fields, and it tells BranelinSDKCore about
 * create, pause, resume, destroy and activity results. The player field is assigned in onCreate,
 * so every other handler depends on onCreate having run first.
 */
package com.mopub.v2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.branelin.core.BranelinSDKCore;
import com.mopub.MopubUnityPlugin;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity
        extends Activity
        implements IUnityPlayerLifecycleEvents {

    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle bundle) {
        // Window features must be requested before any content is set, which setContentView below
        // does.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //当 SDK 初始化需要用到 activity 和 context，在 activity 中将此赋值
        MopubUnityPlugin.mContext = this;
        MopubUnityPlugin.mActivity = this;

        super.onCreate(bundle);
        BranelinSDKCore.getInstance().onActivityCreate(this, bundle);
        // The hook returns its argument unchanged here; whatever it returns is written back to the
        // intent before the player is constructed.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);
        mUnityPlayer = new UnityPlayer(this, this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();
    }

    public void onUnityPlayerUnloaded() {
        // Sends the whole task to the background instead of finishing the activity.
        moveTaskToBack(true);
    }

    public void onUnityPlayerQuitted() {
        // Ends the entire process, not just this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replaces the stored intent so later getIntent calls see the new one, then hands it to
        // the player.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override
    protected void onDestroy() {
        try {
            // Use destroy() when the player provides it, otherwise fall back to quit()
            Class.forName("com.unity3d.player.UnityPlayer").getMethod("destroy");
            // The catch also covers exceptions thrown by destroy() itself, which then fall through
            // to quit().
            mUnityPlayer.destroy();
        } catch (Exception e) {
            mUnityPlayer.quit();
        }
        super.onDestroy();
        BranelinSDKCore.getInstance().onActivityDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        BranelinSDKCore.getInstance().onActivityPause(this);
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BranelinSDKCore.getInstance().onActivityResume(this);
        mUnityPlayer.resume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the running-critical level is passed on as low memory; other trim levels go to
        // super alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events are injected here; single presses take the normal path and reach
        // onKeyDown and onKeyUp, which inject them as well.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // super is not called, so Activity's default key handling is skipped and the player's
        // result decides whether the event is consumed.
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BranelinSDKCore.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }
}
