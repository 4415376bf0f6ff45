package com.branelin.core.info;

import com.base.IPublic;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK初始化配置
 */
public class BranelinSDKConfiguration implements IPublic {
    private String gameContentVersion;

    public BranelinSDKConfiguration(String gameContentVersion) {
        this.gameContentVersion = gameContentVersion;
    }

    public Map<String, Object> toMapContent() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("gameContentVersion", gameContentVersion);
        return map;
    }
}
