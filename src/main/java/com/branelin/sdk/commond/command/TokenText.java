/*
 * Wraps one token string set at construction; it has no setter.
 */
package com.branelin.sdk.commond.command;

public class TokenText {
	String text = null;
	
	public TokenText(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
}
