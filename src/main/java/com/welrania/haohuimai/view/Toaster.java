/*
 * Shows messages through one shared Toast built from the application context. A new message
 * replaces the text of the current toast instead of queuing another one. The first call inflates
 * the custom layout and fixes the gravity and offset; later calls only swap the text and duration.
 */
package com.welrania.haohuimai.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welrania.haohuimai.MainApplication;
import com.welrania.haohuimai.R;

/**
 * 统一管理toast对象,实现取消和连续弹出Toast
 */
public class Toaster {
    private static Toast toast;
    /**
     * This is read once, when the class is first used, so the application instance must exist by
     * then.
     */
    private static Context context = MainApplication.getInstance();

    public static void showShort(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(String text, int duration) {
        if (toast == null) {
            toast = new Toast(context);
            View toastView = LayoutInflater.from(context).inflate(R.layout.lay_toast, null);
            TextView toastText = (TextView)toastView.findViewById(R.id.tv_toast);
            toastText.setText(text);
            toast.setView(toastView);
            toast.setDuration(duration);

            // Places the toast at the bottom center, raised 150 pixels.
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 150);
        } else {
            ((TextView)toast.getView().findViewById(R.id.tv_toast)).setText(text);

            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
        }
    }
}
