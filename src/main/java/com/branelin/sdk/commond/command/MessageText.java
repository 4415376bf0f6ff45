/*
 * Wraps one message string set at construction; it has no setter.
 */
package com.branelin.sdk.commond.command;

public class MessageText {
    String text = null;

    public MessageText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
