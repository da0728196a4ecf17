/*
 * Storage shortage failure with a fixed message and id 8.
 */
package com.lordara.base.ndownload.error;

public class StorageError extends DownloadError {

    public StorageError() {
        super("storage not enough");
    }

    @Override
    public int getId() {
        return 8;
    }
}
