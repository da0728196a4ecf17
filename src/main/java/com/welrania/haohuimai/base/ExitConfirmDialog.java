package com.welrania.haohuimai.base;

import android.content.Context;
import android.view.KeyEvent;

import com.zalnotix.ui.tv.app.MessageDialog;
import com.welrania.haohuimai.view.Toaster;

/**
 * 返回键两次退出播放
 */

public class ExitConfirmDialog extends MessageDialog {

    private boolean doubleBackToExit = false;
    private long lastBackTime = 0L;

    public ExitConfirmDialog(Context context, boolean flag, boolean doubleBackToExit) {
        super(context, flag);
        this.doubleBackToExit = doubleBackToExit;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        if (!doubleBackToExit) {
            super.onBackPressed();
        } else {
            // A second back press within 2500 ms closes; otherwise the time is stored and a hint
            // is shown.
            if (System.currentTimeMillis() - lastBackTime < 2500L) {
                super.onBackPressed();
                return;
            }

            lastBackTime = System.currentTimeMillis();

            Toaster.showShort("再按一次返回键退出播放");
        }

    }

}
