/*
 * Keeps saved accounts in a process-wide singleton backed by an encrypted file in the app's files
 * directory. The first getInstance call with a non-null context loads the file. Every change
 * rewrites the file by turning each SavedAccount into JSON, Base64-encoding the whole object and
 * AES-encrypting it. The current account lives only in memory, and adding an account clears all
 * the others first.
 */
package com.branelin.sdk.login.account;

import android.content.Context;

import com.seldaria.jmdata.JMData;
import com.base.util.Base64;
import com.base.util.JsonUtil;
import com.base.util.encrypt.AESencryptUtil;
import com.base.util.io.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class AccountStore {

	private final String fileName = ".a.pt";

	private LinkedHashMap<String, SavedAccount> accounts = new LinkedHashMap<String, SavedAccount>();
	private SavedAccount currentAccount = null;

	protected String filePath = null;

	static AccountStore instance;

	Boolean initialized = false;

	/**
	 * A null context leaves the store unloaded so that a later call can load it. Once a load is
	 * attempted, even a failing one, initialized is set and the load is not retried.
	 */
	private void ensureLoaded(Context context) {
		// Check without synchronization
		if (initialized)
			return;
		if (context == null) {
			return;
		}
		synchronized (fileName) {
			if (initialized)
				return;

			try {
				encryptKey = deriveKey(context);
				filePath = context.getFilesDir().getAbsolutePath()
						+ File.separator + fileName;
				loadFromFile();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			initialized = true;
		}
	}

	/**
	 * Every call forwards its context, so an instance first created with a null context loads on
	 * the first later call that supplies one.
	 */
	public static AccountStore getInstance(Context context) {
		if (instance != null) {
			instance.ensureLoaded(context);
			return instance;
		}
		synchronized (AccountStore.class) {
			if (instance != null) {
				instance.ensureLoaded(context);
				return instance;
			}

			instance = new AccountStore();
			instance.ensureLoaded(context);
			return instance;
		}
	}

	private AccountStore() {

	}

	/**
	 * Reads the file text, decrypts it, Base64-decodes it and parses a JSON object that maps each
	 * id to an account JSON string; entries that fail to parse are skipped. A missing file leaves
	 * the map empty and returns true. A decrypt or parse failure returns false.
	 */
	private boolean loadFromFile() {
		boolean hasOld = false;
		FileInputStream reads = null;
		FileUtils.makeDirs(filePath);
		try {
			reads = new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
		}

		if (reads != null) {
			try {
				AESencryptUtil aesUtil = new AESencryptUtil(encryptKey);
				String accountsInfo = FileUtils.readFileAsString(reads);
				accountsInfo = aesUtil.decrypt(accountsInfo);
				accountsInfo = Base64.decode(accountsInfo, "UTF-8");
				JSONObject jsonObjectOld = new JSONObject(accountsInfo);
				// Measured before the file's entries are merged, so the file is rewritten only if
				// the map already held accounts.
				hasOld = accounts.size() > 0;
				Iterator<String> iterator = jsonObjectOld.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String accountJsonStr = JsonUtil.getString(jsonObjectOld,
							key, null);

					try {
						SavedAccount account = SavedAccount.fromJson(accountJsonStr);
						if (account != null) {
							accounts.put(key, account);
						}
					} catch (Throwable e) {
						// 单个账号解析失败时跳过
						e.printStackTrace();
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			} finally {
				try {
					reads.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (hasOld) {
				saveToFile();

			}
			return true;
		}

		return true;
	}

	/**
	 * Returns false before a context has set filePath, when the file can't be opened, or when
	 * encoding or encryption throws.
	 */
	protected boolean saveToFile() {
		if (filePath == null) {
			return false;
		}
		FileUtils.makeDirs(filePath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
		} catch (Exception e) {
		}

		if (fos != null) {
			try {
				JSONObject jsonObjectOld = new JSONObject();
				for (String key : accounts.keySet()) {
					jsonObjectOld.put(key, accounts.get(key).toJsonString());
				}
				String accountsInfo = Base64.encode(jsonObjectOld.toString(),
						"UTF-8");

				AESencryptUtil aesUtil = new AESencryptUtil(encryptKey);

				FileUtils.writeStringToFile(fos,
						aesUtil.encrypt(accountsInfo));

				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			return false;
		}
	}

	/**
	 * A null account clears the whole store and the current account, while the JMData param keeps
	 * its last value.
	 */
	public void setCurrentAccount(SavedAccount account) {
		this.currentAccount = account;
		if (account != null) {
			JMData.setGlobalParam("account_id", account.getGameAccountId());
		}
		addAccount(account);
	}

	public SavedAccount getCurrentAccount() {
		return this.currentAccount;
	}

	public boolean addAccount(SavedAccount savedAccount) {
		// Clearing first drops every other account and deletes the file before the new one is
		// written. A null argument leaves the store empty and returns false.
		clearAccounts();
		try {
			accounts.put(savedAccount.getGameAccountId(), savedAccount);
			return saveToFile();
		} catch (Throwable e) {

		}
		return false;
	}

	public boolean removeAccount(SavedAccount savedAccount) {
		try {
			accounts.remove(savedAccount.getGameAccountId());
			return saveToFile();
		} catch (Exception e) {
			return false;
		}
	}

	public SavedAccount getFirstAccount() {
		List<SavedAccount> accounts = getSortedAccounts();
		if (accounts.size() > 0) {
			return accounts.get(0);
		}
		return null;
	}

	public int getCount() {
		return accounts.size();
	}

	/**
	 * Writes an empty map, then deletes the file; it returns true whatever happens.
	 */
	public boolean clearAccounts() {
		accounts.clear();
		saveToFile();

		if (filePath != null) {
			File file = new File(filePath);
			try {
				if (file.exists() && file.isFile()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * Returns a new list with the newest lastLoginTime first: times 100 and 200 come out as 200,
	 * 100. Equal times keep map insertion order because the sort is stable.
	 */
	public List<SavedAccount> getSortedAccounts() {
		List<SavedAccount> items = new ArrayList<SavedAccount>();
		items.addAll(accounts.values());
		Collections.sort(items, new Comparator<SavedAccount>() {
			@Override
			public int compare(SavedAccount e1, SavedAccount e2) {
				// 按照最后登录时间
				 return compareByLastLogin(e1, e2);
			}

			public int compareByLastLogin(SavedAccount e1, SavedAccount e2) {
				// 最近登录的在前
				return Long.compare(e2.getLastLoginTime(), e1.getLastLoginTime());
			}

		});
		return items;
	}

	private String encryptKey = null;

	private String deriveKey(Context context) {
		String key = "REPLACE_ME_KEY16";
		return key;
	}
}
