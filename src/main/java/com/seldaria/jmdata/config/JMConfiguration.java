package com.seldaria.jmdata.config;

import com.base.IPublic;

public class JMConfiguration implements IPublic {
    private String host;
    private String cpid;
    private String gameid;
    private String puid;
    private String postUrl;
    private String timeUrl;
    private String postMaskKey;

    protected String getHost() {
        return host;
    }
    protected String getCpid() {
        return cpid;
    }
    protected String getGameid() {
        return gameid;
    }
    protected String getPuid() {
        return puid;
    }
    protected String getPostUrl() { return postUrl; }
    protected String getTimeUrl() { return timeUrl; }
    protected String getPostMaskKey() { return postMaskKey; }

    public static JMConfiguration init(String cpid , String gameid) {
        return new JMConfiguration(cpid, gameid);
    }

    JMConfiguration(String cpid , String gameid) {
        this.cpid = cpid;
        this.gameid = gameid;
    }

    public JMConfiguration setCPID(String cpid) {
        this.cpid = cpid;
        return this;
    }

    public JMConfiguration setGameID(String gameid) {
        this.gameid = gameid;
        return this;
    }

    public JMConfiguration setPUID(String puid) {
        this.puid = puid;
        return this;
    }

    /**
     * data post server host
     */
    public JMConfiguration setAnalyticsUploadHost(String host) {
        this.host = host;
        return this;
    }

    /**
     * data post api
     */
    public JMConfiguration setPostUrl(String postUrl) {
        this.postUrl = postUrl;
        return this;
    }

    /**
     * data post time api
     */
    public JMConfiguration setTimeUrl(String timeUrl) {
        this.timeUrl = timeUrl;
        return this;
    }

    public JMConfiguration setPostMaskKey(String postMaskKey) {
        this.postMaskKey = postMaskKey;
        return this;
    }
}
