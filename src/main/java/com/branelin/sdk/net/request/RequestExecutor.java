/*
 * A lazily created singleton that holds a shared parameter map and runs ApiCalls with retries,
 * starting a new thread for each execute call. After a failed attempt it calls onRetry, waits for
 * getRetryDelay and tries a fresh copy of the call until the limit is passed, then calls
 * onFailure. A non-null response goes to onResponse.
 */
package com.branelin.sdk.net.request;

import com.branelin.sdk.net.http.ApiCall;
import com.branelin.sdk.net.http.ApiResponse;
import com.branelin.sdk.net.http.Callback;

import java.util.HashMap;
import java.util.Map;

public class RequestExecutor {
	private Map<String, String> params = new HashMap<String, String>();

	private RequestExecutor() {
		super();
	}

	private static class SingletonHolder {
		private static RequestExecutor INSTANCE = new RequestExecutor();
	}

	public static RequestExecutor getInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Ignores a null or blank key or value, so a parameter can be cleared only through
	 * removeParam.
	 */
	public RequestExecutor addParam(String key, String value) {
		if (!(isBlank(key) || isBlank(value))) {
			params.put(key, value);
		}
		return this;
	}

	public RequestExecutor removeParam(String key) {
		if (!isBlank(key)) {
			params.remove(key);
		}
		return this;
	}

	private boolean isBlank(String v) {
		if (v == null) {
			return true;
		}
		return v.trim().length() == 0;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public static interface RetryCallback<T> extends Callback<T> {
		void onRetry(ApiCall<T> call, Throwable error, int times);

		long getRetryDelay(int i);
	}

	public <T> void execute(final ApiCall<T> apiCall,
			final RetryCallback<T> callback, final int maxRetryCount) {
		if (apiCall == null) {
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				// A limit of 2 allows three attempts: failures at times 1 and 2 are retried, and a
				// failure at times 3 exceeds the limit and calls onFailure. A negative limit means
				// a single attempt.
				int maxRetry = maxRetryCount > 0 ? maxRetryCount : 0;
				int times = 1;
				long delay = 0;
				ApiCall<T> call = apiCall;
				ApiResponse<T> response;

				while (true) {
					ApiCall<T> nextCall = call.copy();
					response = null;
					try {
						response = call.execute();
					} catch (Throwable e) {
						if (times > maxRetry) {
							if (callback != null) {
								callback.onFailure(call, e);
							}
							return;
						}
						if (callback != null) {
							callback.onRetry(call, e, times);
							delay = callback.getRetryDelay(times);
						}
						// Thread.sleep rejects negative values, so a negative delay from the
						// callback becomes no wait.
						if (delay < 0) {
							delay = 0;
						}
						times++;
						try {
							Thread.sleep(delay);
						} catch (Throwable e1) {
							e1.printStackTrace();
						}
						call = nextCall;
						continue;
					}
					if (response != null) {
						break;
					}
				}

				if (callback != null) {
					callback.onResponse(call, response);
				}
			}
		}).start();
	}

	/**
	 * Only code 0 counts as success; a null state, or ResultState's default code of -1, counts as
	 * failure.
	 */
	public static boolean isSuccess(ResultState state) {
		if (state == null) {
			return false;
		}
		return state.getCode() == 0;
	}
}
