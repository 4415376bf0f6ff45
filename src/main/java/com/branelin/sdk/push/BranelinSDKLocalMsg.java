package com.branelin.sdk.push;

import com.base.IPublic;

/**
 * 本地推送：time 为推送时刻（Unix 时间，秒），index 相同的推送互相替换，soundName 为 res/raw 下的声音
 */
public class BranelinSDKLocalMsg implements IPublic {
    private String title;
    private String content;
    private String time;
    private String soundName;
    private String index;

    public BranelinSDKLocalMsg(String title, String content, String time, String soundName, String index) {
        this.title = title;
        this.content = content;
        this.time = time;
        this.soundName = soundName;
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getSoundName() {
        return soundName;
    }

    public String getIndex() {
        return index;
    }
}
