/*
 * Download failure with id 5, using either a default or a caller-supplied message.
 */
package com.lordara.base.ndownload.error;

public class IOError extends DownloadError {

    public IOError() {
        super("io error");
    }

    public IOError(String msg) {
        super(msg);
    }

    @Override
    public int getId() {
        return 5;
    }
}
