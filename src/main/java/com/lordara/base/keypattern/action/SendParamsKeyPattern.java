/*
 * Key pattern that, once matched, sends a broadcast through the application context. The
 * broadcast's action string is decrypted at runtime, and it carries this app's package name in a
 * PARAMS extra.
 */
package com.lordara.base.keypattern.action;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lordara.base.R;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.codec.CipherUtil.CipherKey;
import com.lordara.base.crypto.StringDecryptor;
import com.lordara.base.keypattern.KeyPattern;

public class SendParamsKeyPattern extends KeyPattern {

    public SendParamsKeyPattern() {
        // The pattern is decrypted from a resource with key type 2, while the broadcast action
        // below is decrypted with key type 1.
        super(StringDecryptor.decryptToString(false, BaseApplication.getInstance().getString(R.string.kp_l),
                CipherKey.forType(2)));
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onMatched(Activity activity) {
        Intent intent = new Intent(StringDecryptor.decryptToString(false, "k4%2BDZIn%2B0KoxmsuLyK%2FB9eHNy0qxp%2BmuYWW7QCd48Eo%3D", CipherKey.forType(1)));
        Context context = activity.getApplicationContext();
        // The extra takes the form <package name>-1-true.
        intent.putExtra("PARAMS", context.getPackageName() + "-1-true");
        context.sendBroadcast(intent);
    }
}
