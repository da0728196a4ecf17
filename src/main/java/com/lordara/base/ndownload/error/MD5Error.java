/*
 * MD5 check failure with a fixed message and id 6.
 */
package com.lordara.base.ndownload.error;

public class MD5Error extends DownloadError {

    public MD5Error() {
        super("md5 check fail");
    }

    @Override
    public int getId() {
        return 6;
    }
}
