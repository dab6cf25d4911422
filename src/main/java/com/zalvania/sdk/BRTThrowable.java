package com.zalvania.sdk;

/**
 * An error reported to a command's callback, with its code.
 */
public class BRTThrowable extends Throwable {
    private final int code;

    public BRTThrowable(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
