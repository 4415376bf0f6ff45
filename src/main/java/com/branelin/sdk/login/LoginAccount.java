/*
 * Abstract base for accounts produced by a login, typed by the token that getToken returns, with
 * two constant holders: authentication-type strings and a fixed set of AccountType values.
 * getLoginManager turns the account's type into a name string for storage, and
 * AccountType.fromName turns a stored name back into the shared constant.
 */
package com.branelin.sdk.login;

import java.lang.reflect.Field;

import org.json.JSONObject;

public abstract class LoginAccount<AccountToken> implements Account {

	public abstract AccountToken getToken();

	/**
	 * 获取的登录账号类型，这里支持自定义类型
	 */
	public abstract AccountType getAccountType();

	/**
	 * 获取用户账号的ID
	 */
	public abstract String getId();

	/**
	 * 获取与server端建立会话的认证方式
	 */
	public String getAuthType() {
		return AuthTypes.DEVICE_AUTH;
	}

	/**
	 * Falls back to UNKNOWN when the subclass returns no type. The result is the string
	 * SavedAccount stores as a linked account's type.
	 */
	public String getLoginManager() {
		AccountType type = getAccountType();
		if(type == null) {
			type = AccountType.UNKNOWN;
		}
		return type.getName();
	}

	public abstract JSONObject toJson();

	public static class AuthTypes {
		/**
		 * 默认的会话认证方式
		 */
		public final static String DEVICE_AUTH = "DEVICE_AUTH";
		/**
		 * 重登录认证方式
		 */
		public final static String RELOGIN_AUTH = "RELOGIN_AUTH";
		/**
		 * 使用 Play game ID token 的认证方式
		 */
		public final static String PLAY_GAMES_ID_TOKEN = "PLAY_GAMES_ID_TOKEN";
		/**
		 * 使用 OAuth2 的认证方式
		 */
		public final static String OAUTH_2 = "OAUTH_2";
		/**
		 * 使用在 Play game 登录上
		 */
		public final static String GOOGLE_PLAY_GAMES_AUTH = "GOOGLE_PLAY_GAMES_AUTH";

		/**
		 * OPPO 认证方式
		 */
		public final static String OPPO_NET_AUTH = "OPPO_NET_AUTH";

		/**
		 * VIVO 认证方式
		 */
		public final static String VIVO_NET_AUTH = "VIVO_NET_AUTH";
	}

	public static class AccountType {
		public static final AccountType GOOGLE_PLAY_GAME = new AccountType(
				"GOOGLE_PLAY_GAME");
		public static final AccountType DEVICE = new AccountType("DEVICE");
		public static final AccountType UNKNOWN = new AccountType("UNKNOW");

		public static final AccountType OPPO_NET = new AccountType("OPPO_NET");
		public static final AccountType VIVO_NET = new AccountType("VIVO_NET");

		String name = null;

		private AccountType(String name) {
			super();
			this.name = name;
		}

		/**
		 * Scans AccountType's public AccountType-typed static fields by reflection and returns the
		 * one whose name equals the argument, or UNKNOWN otherwise. For example, "DEVICE" gives
		 * DEVICE, while null or an unmatched name gives UNKNOWN.
		 */
		public static AccountType fromName(String name) {
			Field[] fields = AccountType.class.getFields();
			AccountType find = UNKNOWN;
			if (fields != null) {
				for (Field field : fields) {
					try {
						Class<?> itemTypeClazz = field.getType();
						if (itemTypeClazz == AccountType.class) {
							AccountType item = (AccountType) field.get(null);
							if (item != null && item.getName().equals(name)) {
								find = item;
								break;
							}
						}
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			return find;
		}

		public String getName() {
			return name;
		}

		/**
		 * Compares by identity, which works because fromName hands back the shared constants; null
		 * and UNKNOWN both count as unknown.
		 */
		public static boolean isKnown(AccountType type) {
			return type == null || UNKNOWN == type ? false : true;
		}

		@Override
		public String toString() {
			return getName();
		}
	}
}
