package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * SDK初始化成功的结果
 */
public class BranelinSDKInitResult implements IPublic {
}
