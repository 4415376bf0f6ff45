package com.seldaria.jmdata.comman;

import com.base.util.LogUtil;
import com.base.util.StringUtil;
import com.base.util.io.FileUtils;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/** The log server's clock: fetched once from the time URL, with the local time of that fetch. */
public class ServerTimeSync {
    private static final ServerTimeSync INSTANCE = new ServerTimeSync();

    private volatile long serverTime;
    private volatile long syncLocalTime;

    public static ServerTimeSync getInstance() {
        return INSTANCE;
    }

    /** GETs the time URL, which answers {"time": milliseconds}. Call off the main thread. */
    public void sync(String timeUrl) {
        if (StringUtil.isBlank(timeUrl)) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(timeUrl).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() / 100 == 2) {
                long time = new JSONObject(FileUtils.readFileAsString(conn.getInputStream())).getLong("time");
                syncLocalTime = Clock.now();
                serverTime = time;
            }
        } catch (Exception e) {
            LogUtil.d("server time sync failed: " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }


    public long getServerTime() {
        return serverTime;
    }

    public long getSyncLocalTime() {
        return syncLocalTime;
    }
}
