/*
 * Package check failure with a fixed message and id 7.
 */
package com.lordara.base.ndownload.error;

public class PackageError extends DownloadError {

    public PackageError() {
        super("package check fail");
    }

    @Override
    public int getId() {
        return 7;
    }
}
