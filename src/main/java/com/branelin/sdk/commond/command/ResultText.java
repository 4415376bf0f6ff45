/*
 * Wraps one result string set at construction; it has no setter.
 */
package com.branelin.sdk.commond.command;

public class ResultText {
    String text = null;

    public ResultText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
