package com.base.log.config.source;

/** The read-only analytics configuration the event uploader works from. */
public interface ConfigSource {
    String getCpid();

    String getGameid();

    String getPuid();

    String getHost();

    String getPostUrl();

    String getTimeUrl();

    boolean isDebug();

    boolean isOffline();

    String getChannel();

    String getVersion();
}
