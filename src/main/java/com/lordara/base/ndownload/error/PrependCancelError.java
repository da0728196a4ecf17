/*
 * Cancellation variant with its own message that replaces the inherited id 2 with 9, yet is still
 * caught by handlers of CancelError.
 */
package com.lordara.base.ndownload.error;

public class PrependCancelError extends CancelError {

    public PrependCancelError() {
        super("download task is canceled by prepend");
    }

    @Override
    public int getId() {
        return 9;
    }
}
