package com.branelin.core;

import com.base.IPublic;
import com.branelin.core.info.BranelinSDKError;

/**
 * SDK接口的结果回调
 */
public interface BranelinSDKCallback<T> extends IPublic {
    void success(T result);

    void failure(BranelinSDKError error);
}
