/*
 * Pairs a context, passed to TaskStartInfo, with a text string; the constructor always replaces
 * the empty-string default.
 */
package com.branelin.sdk.commond.command;

import android.content.Context;

import com.branelin.sdk.task.TaskStartInfo;

public class TextTask extends TaskStartInfo {
	String text = "";
	
	public TextTask(Context activity, String text) {
		super(activity);
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
}
