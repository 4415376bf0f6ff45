package com.branelin.authcore.info;

import com.base.IPublic;

/**
 * 查询已绑定账号的请求
 */
public class FetchLinkedAccountRequest implements IPublic {
}
