/*
 * Wraps one string value set at construction; it has no setter.
 */
package com.branelin.sdk.commond.command;

public class ValueHolder {
	private String value;

	public ValueHolder(String value) {
		super();
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
