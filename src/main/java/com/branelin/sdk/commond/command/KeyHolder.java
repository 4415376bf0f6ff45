/*
 * Wraps one string key set at construction; it has no setter.
 */
package com.branelin.sdk.commond.command;

public class KeyHolder {
    private String key;

    public KeyHolder(String keyword) {
        super();
        this.key = keyword;
    }

    public String getKey() {
        return key;
    }
}
