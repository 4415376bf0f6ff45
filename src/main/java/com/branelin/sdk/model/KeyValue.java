/*
 * Holds a string key and value fixed by the constructor, which always replaces the empty defaults.
 */
package com.branelin.sdk.model;

public class KeyValue {
	String key = "";
	String value = "";
	
	public KeyValue(String key,String value){
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
	
}
