package com.base.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.base.id.Puid;
import com.base.util.LogUtil;
import com.base.util.ThreadUtil;

/** The device's ids: the SDK id, the advertising id (reported as "idfa") and the IMEI a game gives. */
public class FingerInfo {
    private static FingerInfo instance;

    private final Context context;
    private volatile String idfa;
    private String imei;

    public FingerInfo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FingerInfo getFinger(Context context) {
        if (instance == null) {
            instance = new FingerInfo(context);
        }
        return instance;
    }

    public interface CompleteListener {
        void onFinish(FingerInfo finger);
    }

    /** Reads the advertising id off the main thread, then calls back once on the main thread. */
    public void complete(Context context, final CompleteListener listener) {
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    idfa = Settings.Secure.getString(FingerInfo.this.context.getContentResolver(), "advertising_id");
                } catch (Exception e) {
                    LogUtil.e(e);
                }
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinish(FingerInfo.this);
                    }
                });
            }
        });
    }

    public String getIdfa() {
        return idfa;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getUid(Context context) {
        return Puid.getPuid(context);
    }

    /** The game's own version code. */
    public String getSelfvc() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "";
        }
    }
}
