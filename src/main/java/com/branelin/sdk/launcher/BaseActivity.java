package com.branelin.sdk.launcher;

import android.app.Activity;
import android.os.Bundle;

/**
 * SDK页面基类：以 getLayoutId 的布局为内容
 */
public abstract class BaseActivity extends Activity {

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }
}
