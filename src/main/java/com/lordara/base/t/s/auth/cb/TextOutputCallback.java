/*
 * Carries a message and its kind, one of three integer constants, as an authentication callback.
 * Both values are checked and fixed in the constructor and can only be read afterwards.
 */
package com.lordara.base.t.s.auth.cb;

import java.io.Serializable;

import javax.security.auth.callback.Callback;

public class TextOutputCallback implements Serializable, Callback {

    private int messageType;
    private String message;

    /**
     * Display the information or message.
     */
    public static final int INFORMATION = 0;
    /**
     * Display a warning.
     */
    public static final int WARNING = 1;
    /**
     * Display an error.
     */
    public static final int ERROR = 2;

    public TextOutputCallback(int messageType, String message) {
        // Any type other than 0, 1 or 2 throws before a field is set, so a built object always
        // holds a valid type.
        switch (messageType) {
            case INFORMATION:
            case WARNING:
            case ERROR:
                break;
            default:
                throw new IllegalArgumentException("invalid message type");
        }
        this.messageType = messageType;
        setMessage(message);
    }

    /**
     * Get the message type.
     */
    public int getMessageType() {
        return this.messageType;
    }

    /**
     * Get the message to display.
     */
    public String getMessage() {
        return this.message;
    }

    /**
     * Null or empty text throws IllegalArgumentException; a single space passes because only the
     * length is checked.
     */
    private void setMessage(String message) {
        if (message == null ||
                message.length() == 0)
            throw new IllegalArgumentException("invalid message");
        this.message = message;
    }
}
