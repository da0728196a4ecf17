/*
 * Key pattern that flips RequestManager between offline and online interfaces and shows a short
 * toast naming the one now in use.
 */
package com.lordara.base.keypattern.action;

import android.app.Activity;
import android.widget.Toast;

import com.lordara.base.R;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.codec.CipherUtil.CipherKey;
import com.lordara.base.crypto.StringDecryptor;
import com.lordara.base.keypattern.KeyPattern;
import com.lordara.base.nhttp.RequestManager;

public class OfflineKeyPattern extends KeyPattern {

    public OfflineKeyPattern() {
        // The pattern is kept encrypted in a string resource and is decrypted with key type 2
        // once, at construction.
        super(StringDecryptor.decryptToString(false, BaseApplication.getInstance().getString(R.string.kp_offline), CipherKey.forType(2)));
    }

    @Override
    public void onMatched(Activity activity) {
        // offline holds the new value, the inverse of the current one.
        boolean offline = !RequestManager.INSTANCE.isOffline();
        RequestManager.INSTANCE.setOffline(offline);
        Toast.makeText(activity.getApplicationContext(), "切换到" + (offline ? "线下" : "线上") + "接口", Toast.LENGTH_SHORT).show();
    }

}
