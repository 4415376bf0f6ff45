package com.branelin.sdk;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.branelin.core.BranelinSDKCore;
import com.branelin.sdk.config.SdkInfoConfig;

import java.util.Map;

/**
 * 随应用进程启动：执行 appInit，并保存 AppsFlyer 的安装归因数据交给游戏
 */
public class BranelinSDKInitProvider extends ContentProvider {
    private static Map<String, String> conversionData;
    private static AFConversionListener listener;

    public interface AFConversionListener {
        void onInstallConversionDataLoaded(Map<String, String> params);
    }

    /** 归因数据已到时立即回调，否则在数据到达时回调 */
    public static synchronized void setListener(AFConversionListener afListener) {
        listener = afListener;
        if (conversionData != null && listener != null) {
            listener.onInstallConversionDataLoaded(conversionData);
        }
    }

    private static synchronized void onConversionData(Map<String, String> data) {
        conversionData = data;
        if (listener != null) {
            listener.onInstallConversionDataLoaded(data);
        }
    }

    public static String getAppDistributor(Activity activity) {
        return SdkInfoConfig.getValue(SdkInfoConfig.ConfigKey.KEY_DISTRIBUTOR, activity);
    }

    @Override
    public boolean onCreate() {
        BranelinSDKCore.getInstance().appInit(getContext());
        AppsFlyerLib.getInstance().registerConversionListener(getContext(), new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> data) {
                onConversionData(data);
            }
        });
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
