/*
 * Bare server answer: a result code and a message, read-only.
 */
package com.brivirix.gas.bean;

public class BaseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
