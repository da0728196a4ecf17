/*
 * Signals a cancelled download task with getId 2; callers may supply their own message.
 */
package com.lordara.base.ndownload.error;

public class CancelError extends DownloadError {

    public CancelError() {
        super("download task is canceled");
    }

    public CancelError(String msg) {
        super(msg);
    }

    @Override
    public int getId() {
        return 2;
    }
}
