/*
 * Pairs a context, passed to TaskStartInfo, with a parameter map kept by reference, so later
 * changes by the caller show through getParams.
 */
package com.branelin.sdk.commond.command;

import android.content.Context;

import java.util.Map;

import com.branelin.sdk.task.TaskStartInfo;

public class ObjectMapTask extends TaskStartInfo {
	Map<String, Object> params = null;
	public ObjectMapTask(Context context, Map<String, Object> params) {
		super(context);
		this.params = params;
	}

	public Map<String, Object> getParams() {
		return params;
	}

}
