package com.branelin.core;

import com.base.IPublic;

/**
 * SDK日志事件的类型，作为事件参数 "type" 上报
 */
public enum BranelinSDKLogType implements IPublic {
    error, info, warning;

    public String getName() {
        return name();
    }
}
