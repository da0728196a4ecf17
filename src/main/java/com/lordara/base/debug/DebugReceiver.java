package com.lordara.base.debug;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 调试接收器
 * 定义添加在引用组件的Manifest中，不添加则无法响应事件
 **/
public class DebugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        switch (action) {
            case "com.zalnotix.action.SHOW_INFO":
                showInfo(context);
                break;
            case "com.zalnotix.action.PRINT_INFO":
                printInfo(context);
                break;
        }
    }

    private String readAppInfo(Context context) {
        StringBuilder appInfo = new StringBuilder();
        InputStream is = null;
        InputStreamReader in = null;
        BufferedReader br = null;
        try {
            is = context.getAssets().open("appinfo.xml");
            in = new InputStreamReader(is);
            br = new BufferedReader(in);
            String line;
            while ((line = br.readLine()) != null) {
                appInfo.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.e("Base-Debug", "appinfo.xml open error");
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return appInfo.toString();
    }

    private void printInfo(Context context) {
        String appInfo = readAppInfo(context);
        Log.d("Base-Debug", appInfo);
    }

    private void showInfo(Context context) {
        String assets = readAppInfo(context);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("AppInfo")
                .setMessage(assets)
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        }
    }

}
