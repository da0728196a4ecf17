package com.welrania.haohuimai.base;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Shows a message dialog that finishes the activity when dismissed.
 */

public class MessageDialogHelper {

    /**
     * buttonYesNo turns on the double-back-to-exit rule; any dismissal finishes the activity.
     */
    public static void showMessageDialog(final Activity activity, String message, boolean buttonYesNo) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        ExitConfirmDialog mMessageDialog = new ExitConfirmDialog(activity, true, buttonYesNo);
        mMessageDialog.setMessage(message);
        mMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activity.finish();
            }
        });
        mMessageDialog.show();
    }
}
