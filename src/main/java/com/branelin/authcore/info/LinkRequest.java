package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * 绑定请求
 */
public class LinkRequest implements IPublic {
}
