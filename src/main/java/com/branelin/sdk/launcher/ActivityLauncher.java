package com.branelin.sdk.launcher;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

/**
 * 通过无界面的Fragment启动Activity并取回结果
 */
public class ActivityLauncher {
    private static final int REQUEST_CODE = 20001;
    private final Activity activity;

    private ActivityLauncher(Activity activity) {
        this.activity = activity;
    }

    public static ActivityLauncher create(Activity activity) {
        return new ActivityLauncher(activity);
    }

    public void launch(Intent intent, ResultCallback callback) {
        LauncherFragment fragment = new LauncherFragment();
        fragment.intent = intent;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "ActivityLauncher").commitAllowingStateLoss();
    }

    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }

    public static class LauncherFragment extends Fragment {
        Intent intent;
        ResultCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // 保留实例，宿主重建后仍能把结果交给回调
            setRetainInstance(true);
            if (intent != null) {
                startActivityForResult(intent, REQUEST_CODE);
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (requestCode == REQUEST_CODE && callback != null) {
                callback.onResult(resultCode, data);
            }
        }
    }
}
