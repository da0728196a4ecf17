/*
 * Key pattern that toggles the debug server. If the server is alive it is stopped. Otherwise it is
 * initialized with the application context and then started. A long toast announces which of the
 * two happened.
 */
package com.lordara.base.keypattern.action;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.lordara.base.R;
import com.lordara.base.app.BaseApplication;
import com.lordara.base.dserver.DServerManager;
import com.lordara.base.keypattern.KeyPattern;

public class DServerKeyPattern extends KeyPattern {

    public DServerKeyPattern() {
        super(BaseApplication.getInstance().getString(R.string.kp_dserver));
    }

    @Override
    public void onMatched(Activity activity) {
        // The application context is used so neither the server nor the toast keeps the activity
        // alive.
        Context context = activity.getApplicationContext();
        if (DServerManager.INSTANCE.isAlive()) {
            Toast.makeText(context, "关闭调试服务器", Toast.LENGTH_LONG).show();
            DServerManager.INSTANCE.stop();
        } else {
            Toast.makeText(context, "开启调试服务器", Toast.LENGTH_LONG).show();
            DServerManager.INSTANCE.init(context);
            DServerManager.INSTANCE.start();
        }
    }

}
