/*
 * Holds one process-wide reporting configuration, filled from a JMConfiguration by init and read
 * through the ConfigSource getters. Until init runs, the id and host fields are empty strings and
 * the URL and mask-key fields are null. init fills a blank puid and a blank host with fallbacks
 * and makes the host end in a slash. isDebug and isOffline are fixed at false, and the channel and
 * version are null.
 */
package com.seldaria.jmdata.config;

import android.content.Context;

import com.base.id.Puid;
import com.base.log.config.source.ConfigSource;
import com.base.util.DebugInfoUtil;
import com.base.util.StringUtil;

public class ConfigManager implements ConfigSource {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    private String postUrl;
    private String timeUrl;
    private String postMaskKey;
    private String cpid = "";
    private String gameid = "";
    private String host = "";
    private String puid = "";
    private long cacheTime = -1L;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context mContext, JMConfiguration config) {
        puid = config.getPuid();
        // A blank puid from the configuration is replaced with one obtained from Puid for this
        // context.
        if (StringUtil.isBlank(puid)) {
            puid = Puid.getPuid(mContext);
        }

        postUrl = config.getPostUrl();
        timeUrl = config.getTimeUrl();
        postMaskKey = config.getPostMaskKey();

        host = config.getHost();
        // A blank host falls back to a built-in default gateway address.
        if (StringUtil.isBlank(host)) {
            host = "https://apigateway.gamesdk.example/prod/";
        }
        // Ensures the stored host always ends in '/': a host of "api/prod" becomes "api/prod/",
        // while "api/prod/" is left unchanged.
        if (!host.endsWith("/")) {
            host = host + "/";
        }

        cpid = config.getCpid();
        gameid = config.getGameid();
        DebugInfoUtil.init(mContext);
    }

    @Override
    public String getCpid() {
        return cpid;
    }

    @Override
    public String getGameid() {
        return gameid;
    }

    @Override
    public String getPuid() {
        return puid;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getPostUrl() {
        return postUrl;
    }

    @Override
    public String getTimeUrl() {
        return timeUrl;
    }

    public String getPostMaskKey() {
        return postMaskKey;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isOffline() {
        return false;
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public String getVersion() {
        return null;
    }

}
