/*
 * Contract for a logged-in account: its id, login type, JSON form and server authentication
 * method.
 */
package com.branelin.sdk.login;

import org.json.JSONObject;

public interface Account {
	/**
	 * 获取用户账号的ID
	 */
	String getId();

	/**
	 * 获取该账号登录的类型
	 */
	LoginAccount.AccountType getAccountType();

	JSONObject toJson();
	
	/**
	 * 获取后台认证方式
	 */
	public String getAuthType();
}
