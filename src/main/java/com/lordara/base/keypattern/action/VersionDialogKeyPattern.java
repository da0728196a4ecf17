/*
 * Key pattern that opens the version-upgrade debug dialog on the current activity. It does so only
 * when both of VersionDebugDialog's static fields, versionAction and statusAction, are non-empty.
 */
package com.lordara.base.keypattern.action;

import android.app.Activity;
import android.text.TextUtils;

import com.lordara.base.R;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.keypattern.KeyPattern;
import com.lordara.base.version.dialog.VersionDebugDialog;

/**
 * @desciption: 版本升级调试里看提示弹框
 */
public class VersionDialogKeyPattern extends KeyPattern {

    public VersionDialogKeyPattern() {
        super(BaseApplication.getInstance().getString(R.string.kp_vddialog));
    }

    @Override
    public void onMatched(Activity activity) {
        if (!TextUtils.isEmpty(VersionDebugDialog.versionAction) && !TextUtils.isEmpty(VersionDebugDialog.statusAction)) {
            // The activity itself is passed, not the application context, because a dialog needs a
            // window context.
            new VersionDebugDialog(activity).show();
        }
    }

}
