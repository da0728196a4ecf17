package com.lordara.base.t.s.auth.cb;

import javax.security.auth.callback.Callback;

/**
 * Thrown when a handler does not recognise a Callback; it carries that callback so the caller can
 * tell which one failed.
 */
public class UnsupportedCallbackException extends Exception {

    private Callback callback;

    /**
     * Constructs a {@code UnsupportedCallbackException} with
     * no detail message.
     *
     * @param callback the unrecognized {@code Callback}.
     */
    public UnsupportedCallbackException(Callback callback) {
        super();
        // Stored as given; a null callback is kept and returned by getCallback.
        this.callback = callback;
    }

    /**
     * Constructs a {@code UnsupportedCallbackException} with
     * the specified detail message.
     *
     * @param callback the unrecognized {@code Callback}.
     *
     * @param msg the detail message.
     */
    public UnsupportedCallbackException(Callback callback, String msg) {
        super(msg);
        this.callback = callback;
    }

    /**
     * Get the unrecognized {@code Callback}.
     *
     * @return the unrecognized {@code Callback}.
     */
    public Callback getCallback() {
        return callback;
    }
}
