/*
 * Holds one account's session data: a game account id, a session token, relogin details, linked
 * accounts and the last login time. Instances come only from parseJson, which requires the id, the
 * token and a full relogin object, so fromJson and fromJsonNow return null for anything less.
 * toJsonString writes the format that parseJson reads and that AccountStore keeps on disk.
 * getJsonData is a separate view without the relogin data.
 */
package com.branelin.sdk.login.account;

import com.base.util.StringUtil;
import com.branelin.core.data.DataResult;
import com.branelin.sdk.login.LoginAccount;
import com.branelin.sdk.login.LoginAccount.AccountType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SavedAccount implements DataResult {

	String gameAccountId = "";
	String sessionToken = "";
	ReloginInfo reloginInfo = null;
	List<LinkedAccount> linkedAccounts = new ArrayList<LinkedAccount>();
	/**
	 * Epoch milliseconds, set from JSON by fromJson or from the clock by fromJsonNow; AccountStore
	 * orders accounts by it, newest first.
	 */
	long lastLoginTime = 0;

	private SavedAccount() { 
		super();
	}

	/**
	 * Keeps the type as its raw name string. A name with no matching constant therefore survives a
	 * save and reload, even though getAccountType reports it as UNKNOWN.
	 */
	public static class ReloginInfo {
		String accountType = "";
		String accountId = "";
		String token = "";
		long expireAt = 0;

		/**
		 * 获取重登录使用游戏账号对于后台的类型
		 */
		public AccountType getAccountType() {
			return AccountType.fromName(accountType);
		}

		/**
		 * 获取重登录使用游戏的账号ID
		 */
		public String getAccountId() {
			return accountId;
		}

		/**
		 * 获取重登录的token
		 */
		public String getToken() {
			return token;
		}

		/**
		 * 获取原token过期时间
		 */
		public long getExpireAt() {
			return expireAt;
		}

		private ReloginInfo() {
			super();
		}

	}

	/**
	 * As in ReloginInfo, the type is kept as a raw name and mapped to an AccountType constant only
	 * when read.
	 */
	public static class LinkedAccount implements DataResult {
		String type = "";
		String id = "";

		/**
		 * 获取关联账号的类型，对应于游戏内登录的账号类型
		 */
		public AccountType getType() {
			return AccountType.fromName(type);
		}

		/**
		 * 获取关联账号的ID，对应于游戏内登录的账号ID
		 */
		public String getId() {
			return id;
		}

		private LinkedAccount() {
			super();
		}

		/**
		 * Each put is guarded on its own, so a failure on one key still leaves the other key in
		 * the object.
		 */
		@Override
		public JSONObject getJsonData() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put(JsonKeys.TYPE, type);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				jsonObject.put(JsonKeys.ID, id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}

		@Override
		public Map<String, Object> getParams() {
			return null;
		}

	}

	/**
	 * Unlike toJsonString, this omits the relogin object and always includes link_accounts, even
	 * as an empty array.
	 */
	@Override
	public JSONObject getJsonData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JsonKeys.GAME_ACCOUNT_ID, gameAccountId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put(JsonKeys.SESSION_TOKEN, sessionToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put(JsonKeys.LAST_LOGIN_TIME, lastLoginTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray linkAccountsArray = new JSONArray();
		for (LinkedAccount linkedAccount : linkedAccounts) {
			try {
				linkAccountsArray.put(linkedAccount.getJsonData());
			} catch (Throwable e) {
			}
		}
		try {
			jsonObject.put(JsonKeys.LINK_ACCOUNTS, linkAccountsArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	@Override
	public Map<String, Object> getParams() {
		return null;
	}

	private static class JsonKeys {
		public final static String GAME_ACCOUNT_ID = "game_account_id";
		public final static String SESSION_TOKEN = "session_token";
		public final static String RELOGIN = "relogin";
		public final static String ACCOUNT_TYPE = "account_type";
		public final static String ACCOUNT_ID = "account_id";
		public final static String TOKEN = "token";
		public final static String EXPIRE_AT = "expire_at";
		public final static String LINK_ACCOUNTS = "link_accounts";
		public final static String TYPE = "type";
		public final static String ID = "id";
		public final static String LAST_LOGIN_TIME = "last_login_time";
	}

	/**
	 * Parses the JSON twice: once through parseJson, then again to read last_login_time, which
	 * stays 0 when the key is absent.
	 */
	public static SavedAccount fromJson(String json) {
		// 根据 last_login_time 是否获取原数据
		SavedAccount savedAccount = parseJson(json);
		if (savedAccount != null) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (jsonObject != null) {
				savedAccount.lastLoginTime = jsonObject.optLong(
						JsonKeys.LAST_LOGIN_TIME, savedAccount.lastLoginTime);
			}
		}
		return savedAccount;
	}

	/**
	 * Discards any last_login_time in the JSON and stamps System.currentTimeMillis instead.
	 */
	public static SavedAccount fromJsonNow(String json) {
		// 将保存时间更新为当前时间
		SavedAccount savedAccount = parseJson(json);
		if (savedAccount != null) {
			savedAccount.lastLoginTime = System.currentTimeMillis();
		}
		return savedAccount;
	}

	/**
	 * A missing required key or a wrong value type throws inside the try and yields null rather
	 * than a partial account.
	 */
	private static SavedAccount parseJson(String json) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonObject != null) {
			try {
				SavedAccount savedAccount = new SavedAccount();
				savedAccount.gameAccountId = jsonObject
						.getString(JsonKeys.GAME_ACCOUNT_ID);
				savedAccount.sessionToken = jsonObject
						.getString(JsonKeys.SESSION_TOKEN);
				JSONObject jsonRelogin = jsonObject
						.getJSONObject(JsonKeys.RELOGIN);
				ReloginInfo reloginInfo = new ReloginInfo();
				reloginInfo.accountType = jsonRelogin
						.getString(JsonKeys.ACCOUNT_TYPE);
				reloginInfo.accountId = jsonRelogin
						.getString(JsonKeys.ACCOUNT_ID);
				reloginInfo.token = jsonRelogin.getString(JsonKeys.TOKEN);
				reloginInfo.expireAt = jsonRelogin.getLong(JsonKeys.EXPIRE_AT);
				savedAccount.reloginInfo = reloginInfo;
				// 没有关联账号时保存的数据不含 link_accounts
				JSONArray linkedAccountsJsonArray = jsonObject
						.optJSONArray(JsonKeys.LINK_ACCOUNTS);

				// link_accounts is optional, and its absence gives zero linked accounts.
				// Non-object items are skipped, but an item without type or id fails the whole
				// parse.
				int count = linkedAccountsJsonArray == null ? 0 : linkedAccountsJsonArray.length();
				for (int i = 0; i < count; i++) {
					Object item = linkedAccountsJsonArray.get(i);
					if (item != null && item instanceof JSONObject) {
						LinkedAccount linkedAccount = new LinkedAccount();
						linkedAccount.type = ((JSONObject) item)
								.getString(JsonKeys.TYPE);
						linkedAccount.id = ((JSONObject) item)
								.getString(JsonKeys.ID);
						savedAccount.linkedAccounts.add(linkedAccount);
					}
				}

				return savedAccount;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Writes the keys parseJson expects. link_accounts is left out when the list is empty, which
	 * parseJson reads back as no linked accounts.
	 */
	public String toJsonString() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JsonKeys.GAME_ACCOUNT_ID, gameAccountId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put(JsonKeys.SESSION_TOKEN, sessionToken);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			jsonObject.put(JsonKeys.LAST_LOGIN_TIME, lastLoginTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// parseJson always sets reloginInfo, so instances built from JSON always write this
		// object.
		if (reloginInfo != null) {
			JSONObject jsonReloginInfo = new JSONObject();
			try {
				jsonReloginInfo.put(JsonKeys.ACCOUNT_TYPE,
						reloginInfo.accountType);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				jsonReloginInfo.put(JsonKeys.ACCOUNT_ID, reloginInfo.accountId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				jsonReloginInfo.put(JsonKeys.TOKEN, reloginInfo.token);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				jsonReloginInfo.put(JsonKeys.EXPIRE_AT, reloginInfo.expireAt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				jsonObject.put(JsonKeys.RELOGIN, jsonReloginInfo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (linkedAccounts.size() > 0) {
			JSONArray jsonLinkedAccounts = new JSONArray();
			for (LinkedAccount item : linkedAccounts) {
				JSONObject jsonObjectItem = new JSONObject();
				try {
					jsonObjectItem.put(JsonKeys.TYPE, item.type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					jsonObjectItem.put(JsonKeys.ID, item.id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonLinkedAccounts.put(jsonObjectItem);
			}
			try {
				jsonObject.put(JsonKeys.LINK_ACCOUNTS, jsonLinkedAccounts);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return jsonObject.toString();
	}

	/**
	 * 获取 SDK 会话使用的账号的ID
	 */
	public String getGameAccountId() {
		return gameAccountId;
	}

	/**
	 * 获取 SDK 会话使用的账号的token
	 */
	public String getSessionToken() {
		return sessionToken;
	}

	/**
	 * 获取重登录使用的账号
	 */
	public ReloginInfo getReloginInfo() {
		return reloginInfo;
	}

	/**
	 * 获取已经关联的账号列表
	 */
	public List<LinkedAccount> getLinkedAccounts() {
		// Returns the internal list itself, so changes made by the caller alter this account.
		return linkedAccounts;
	}

	/**
	 * 上次使用该账号的登录时间
	 */
	public long getLastLoginTime() {
		return lastLoginTime;
	}

	/**
	 * Adds the account under its getLoginManager name unless it is null or its id is already
	 * linked under any type. A blank id is never found by hasLinkedAccount, so it is appended each
	 * time. Only this object changes; the file is updated only through an AccountStore write.
	 */
	public void linkAccount(LoginAccount gameAccount) {
		if (gameAccount == null) {
			return;
		}
		if (hasLinkedAccount(gameAccount.getId())) {
			return;
		}
		LinkedAccount linkedAccount = new LinkedAccount();
		linkedAccount.type = gameAccount.getLoginManager();
		linkedAccount.id = gameAccount.getId();
		linkedAccounts.add(linkedAccount);
	}

	/**
	 * 该账号是否已经关联了指定的账号
	 * @param id 指定账号ID
	 */
	public boolean hasLinkedAccount(String id) {
		// Compares ids only, not types, and returns false for a null or blank id.
		if (!StringUtil.isBlank(id)) {
			for (LinkedAccount linkedAccount : linkedAccounts) {
				if (id.equals(linkedAccount.getId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 该账号是否已经关联了指定类型的账号
	 */
	public boolean hasLinkedType(AccountType type) {
		// Matches by name after mapping stored types through fromName, so passing UNKNOWN matches
		// any linked entry whose stored type has no constant.
		if (type != null) {
			for (LinkedAccount linkedAccount : linkedAccounts) {
				if (type.getName().equals(linkedAccount.getType().getName())) {
					return true;
				}
			}
		}
		return false;
	}
}
