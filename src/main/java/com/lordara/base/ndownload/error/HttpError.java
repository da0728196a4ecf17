/*
 * Download failure with a fixed message and id 4.
 */
package com.lordara.base.ndownload.error;

public class HttpError extends DownloadError {

    public HttpError() {
        super("http error");
    }

    @Override
    public int getId() {
        return 4;
    }
}
