package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * 绑定成功的结果
 */
public class LinkResult implements IPublic {
}
