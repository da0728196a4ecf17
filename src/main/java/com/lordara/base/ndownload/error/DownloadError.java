/*
 * Checked base class for download failures; each subclass reports its numeric id through getId.
 */
package com.lordara.base.ndownload.error;

public abstract class DownloadError extends Exception {

    public DownloadError(String msg) {
        super(msg);
    }

    abstract public int getId();
}
