package com.lordara.base.t.s.lsas;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * This exception represents an error during a negotiation.
 **/
public class SaslException extends IOException implements Serializable {
    /**
     * The exception that led to this one. It may be null if
     * unspecified or not applicable.
     */
    private Throwable _exception = null;

    /**
     * Constructs a new instance of SaslException.
     */
    public SaslException() {
        super();
    }

    /**
     * Constructs a new instance of SaslException using the explanation
     * {@code detail}, with no root cause.
     */
    public SaslException(String detail) {
        // The cause stays null; use the two-argument constructor to attach one.
        super(detail);
    }

    /**
     * Constructs a new instance of SaslException using {@code detail}
     * and the supplied root cause ({@code ex}).
     * It is possible to initialize the cause to null, if the cause is
     * unknown.
     */
    public SaslException(String detail, Throwable ex) {
        super(detail);
        // The cause is kept in this field, not passed to Throwable; getCause and the
        // printStackTrace overrides read it from here.
        _exception = ex;
    }

    /**
     * Retrieves the exception that caused this one, or {@code null} if
     * there is no cause.
     *
     * @return A possibly null nested exception.
     */
    @Override
    public Throwable getCause() {
        // Overrides Throwable's cause, so a cause set through initCause is not returned here.
        return _exception;
    }

    /**
     * Outputs this exception's stack trace to {@code System.err},
     * followed by the stack trace of the root cause, if any.
     */
    @Override
    public void printStackTrace() {
        super.printStackTrace();
        // With no cause, only this exception's own trace is printed.
        if (_exception != null) {
            _exception.printStackTrace();
        }
    }

    /**
     * Outputs this exception's stack trace to the {@code PrintStream} ps,
     * followed by the stack trace of the root cause, if any.
     */
    @Override
    public void printStackTrace(PrintStream ps) {
        super.printStackTrace(ps);
        if (_exception != null) {
            _exception.printStackTrace(ps);
        }
    }

    /**
     * Outputs this exception's stack trace to the {@code PrintWriter} pw,
     * followed by the stack trace of the root cause, if any.
     */
    @Override
    public void printStackTrace(PrintWriter pw) {
        super.printStackTrace(pw);
        if (_exception != null) {
            _exception.printStackTrace(pw);
        }
    }

    /**
     * Returns the string representation of this exception:
     * the class name, ": ", the superclass string and, if a root cause
     * exists, "; caused by: " followed by the cause's string.
     *
     * @return The string representation of this exception.
     */
    @Override
    public String toString() {
        // Example: new SaslException("bad", new IOException("io")) gives
        // "com.lordara.base.t.s.lsas.SaslException: com.lordara.base.t.s.lsas.SaslException: bad;
        // caused by: java.io.IOException: io", since super.toString already starts with the class
        // name.
        StringBuffer answer = new StringBuffer(
                getClass().getName()).append(": ").append(super.toString());

        if (_exception != null) {
            answer.append("; caused by: ").append(_exception.toString());
        }

        return answer.toString();
    }
}
