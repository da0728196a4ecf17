package com.zalnotix.ui.tv.app;

import android.content.Context;

/**
 * 提示框：只带消息的 MessageDialog
 */
public class TipDialog extends MessageDialog {

    /**
     * Adds nothing to MessageDialog. normal is passed through unchanged.
     */
    public TipDialog(Context context, boolean normal) {
        super(context, normal);
    }
}
