/*
 * Download failure with a caller-supplied message and id 1.
 */
package com.lordara.base.ndownload.error;

public class URLError extends DownloadError {

    public URLError(String msg) {
        super(msg);
    }

    @Override
    public int getId() {
        return 1;
    }
}
