package com.zalnotix.ui.tv.app;

import android.content.Context;

/**
 * 提示对话框：带消息和按钮的 MessageDialog
 */
public class TvAlertDialog extends MessageDialog {

    /**
     * Adds nothing to MessageDialog. normal is passed through unchanged.
     */
    public TvAlertDialog(Context context, boolean normal) {
        super(context, normal);
    }
}
