/*
 * Base for a login provider. Subclasses must implement login; silent login, linking and logout
 * default to doing nothing.
 */
package com.branelin.sdk.login;

import android.app.Activity;

import com.branelin.core.info.BranelinSDKError;

public abstract class LoginHandler<AdditionAccount extends LoginAccount> {
	public abstract void login(Activity activity,
			LoginCallback<AdditionAccount> callback);

	/**
	 * These default bodies never call the callback, so a caller waiting on it gets no answer
	 * unless a subclass overrides the method.
	 */
	public void loginSilently(Activity activity,
			SilentLoginCallback callback) {}

	public void linkAccount(Activity activity,
			LoginCallback<AdditionAccount> callback) {}

	public void loginSilently(Activity activity, LoginCallback<AdditionAccount> callback) {}

	public void logout(Activity activity, SilentLoginCallback callback) {}

	public interface LoginCallback<AdditionAccount extends LoginAccount> {
		void onSuccess();

		void onError(BranelinSDKError error);

		void onAccount(AdditionAccount account);
	}

	public interface SilentLoginCallback {
		void onSuccess();

		void onError(BranelinSDKError error);
	}
}
