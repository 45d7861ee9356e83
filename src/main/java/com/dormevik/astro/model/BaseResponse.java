package com.dormevik.astro.model;

import java.io.Serializable;

/**
 * Envelope of every API reply: the success flag, the server message and the payload of type T.
 * A raw BaseResponse is used where only the flag and the message matter.
 */
public class BaseResponse<T> implements Serializable {

    /**
     * Defaults to false, so a reply that lacks the flag counts as a failure.
     */
    private boolean succeed;
    private String message;
    /**
     * Payload; stays null when the reply carries none.
     */
    private T data;

    /**
     * Check this before reading data. On failure the reason is in message.
     */
    public boolean isSucceed() {
        return succeed;
    }

    public void setSucceed(boolean succeed) {
        this.succeed = succeed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
