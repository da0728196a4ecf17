/*
 * Shows a full-screen dialog from R.layout.cpopupwindow0 over a tinted, blurred capture of the
 * owning Activity's window. show() calls the parent and then applyBackgroundBlur(). That method
 * captures at 0.3 scale, tints with R.color.c_v03a, blurs with blurRadius and sets the result as
 * the decor background. If the capture is not ready, BlurRunnable retries once after 100 ms. The
 * normal flag chooses the radius and is passed to the background BorderLinearLayout, and dismiss()
 * recycles the blurred bitmap.
 */
package com.zalnotix.ui.tv.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnotix.ui.res.R;
import com.zalnotix.ui.tv.blur.BitmapUtils;
import com.zalnotix.ui.tv.blur.BlurHelper;
import com.zalnotix.ui.tv.blur.WindowCapture;
import com.zalnotix.ui.tv.widget.button.CButton4;

public class MessageDialog extends Dialog {

    private Context context;
    private TextView titleView;
    private TextView messageView;

    private Bitmap blurredBackground;
    private Bitmap screenshot;

    private int blurRadius;

    /**
     * Created on the constructing thread's looper, so the delayed retry runs on that thread.
     */
    private Handler handler = new Handler();
    private BlurRunnable blurTask = new BlurRunnable();
    private boolean normal;

    public MessageDialog(Context context, int themeStyle) {
        super(context, themeStyle);
        this.context = context;
        setContentView(R.layout.cpopupwindow0);
        // When reached through the boolean constructor, normal still holds its default false here,
        // so this yields 10; that constructor recomputes the value after assigning the field.
        blurRadius = normal ?16 :10;
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
    }

    public MessageDialog(Context context, boolean normal) {
        this(context, R.style.CpopupWindow);
        this.normal = normal;
        blurRadius = normal ?16 :10;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void show() {
        super.show();
        applyBackgroundBlur();
    }

    private void applyBackgroundBlur() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.FILL);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            window.setAttributes(params);

            // Only an Activity context has a window to capture; otherwise the dialog keeps the
            // transparent window background.
            if (context instanceof Activity) {
                screenshot = WindowCapture.capture(((Activity) context).getWindow(), 0.3f); // capture the origin screen
                if (screenshot == null) {
                    // the window is not drawn yet, retry shortly
                    handler.postDelayed(blurTask, 100);
                } else {
                    blurredBackground = BlurHelper.blur(BitmapUtils.tint(screenshot, getContext().getResources().getColor(R.color.c_v03a)), blurRadius);
                    window.getDecorView().setBackgroundDrawable(new BitmapDrawable(context.getResources(), blurredBackground));
                }
            }

            // The layout's view with id background must be a BorderLinearLayout, or this cast
            // throws ClassCastException.
            BorderLinearLayout background = (BorderLinearLayout) findViewById(R.id.background);
            background.setNormal(normal);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The guard keeps a dismiss on a never-blurred dialog, or a repeated dismiss, from
        // touching a null or already recycled bitmap.
        if (blurredBackground != null && !blurredBackground.isRecycled()) {
            blurredBackground.recycle();
        }
    }

    public void addButton(String text, View.OnClickListener l) {
        LinearLayout slot = (LinearLayout) findViewById(R.id.buttonSlot);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        CButton4 button = new CButton4(context);
        // Margins are raw pixels and are not scaled by LayoutRadio; each call appends another
        // button to the same slot.
        layoutParams.setMargins(42, 102, 42, 80);
        button.setText(text);
        slot.addView(button, layoutParams);
        button.setOnClickListener(l);
    }

    private class BlurRunnable implements Runnable {
        @Override
        public void run() {
            if (getWindow() != null) {
                // The cast holds because this task is only posted from the Activity branch; if
                // this capture also fails, no further retry is scheduled.
                screenshot = WindowCapture.capture(((Activity) context).getWindow(), 0.3f);
                if (screenshot != null) {
                    blurredBackground = BlurHelper.blur(BitmapUtils.tint(screenshot, getContext().getResources().getColor(R.color.c_v03a)), blurRadius);
                    getWindow().getDecorView().setBackgroundDrawable(new BitmapDrawable(context.getResources(), blurredBackground));
                }
            }
        }
    }
}
