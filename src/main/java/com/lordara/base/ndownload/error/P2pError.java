/*
 * Download failure carrying a caller-supplied message, with id 10.
 */
package com.lordara.base.ndownload.error;

public class P2pError extends DownloadError {

    public P2pError(String msg) {
        super(msg);
    }

    @Override
    public int getId() {
        return 10;
    }
}
