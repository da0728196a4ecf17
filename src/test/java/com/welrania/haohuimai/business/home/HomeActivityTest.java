package com.welrania.haohuimai.business.home;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.welrania.haohuimai.R;
import com.welrania.haohuimai.business.Screens;
import com.welrania.haohuimai.business.home.child.SlotFrameView;
import com.welrania.haohuimai.data.LayoutListReq;
import com.welrania.haohuimai.data.LayoutListResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class HomeActivityTest {
    @Test
    public void explore() {
        Screens.start();
        final LayoutListResp[] resp = new LayoutListResp[1];
        new LayoutListReq(0, 0).execute(new HttpObserver<LayoutListResp>() {
            @Override
            public void onSuccess(String requestId, LayoutListResp data) {
                resp[0] = data;
            }

            @Override
            public void onError2(String requestId, int statusCode, HttpError error) {
            }
        }, LayoutListResp.class);
        Screens.settle(() -> resp[0] != null);
        HomeActivity home = Screens.open(HomeActivity.class, new Intent().putExtra("LayoutResp", resp[0]));
        Screens.settle(() -> home.mScrapLayout.getChildCount() > 0);
        System.out.println("NAV " + home.mNavigationView.getItemCount() + " scrap " + home.mScrapLayout.getChildCount());
        View focused = home.getWindow().getDecorView().findFocus();
        System.out.println("FOCUS " + focused);
        SlotFrameView slot = (SlotFrameView) home.findViewById(101);
        System.out.println("SLOT " + slot + " focus " + slot.requestFocus() + " " + slot.isFocused());
        Screens.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        System.out.println("STARTED " + Screens.nextStarted());
        Screens.press(home, KeyEvent.KEYCODE_DPAD_RIGHT);
        System.out.println("FOCUS2 " + home.getWindow().getDecorView().findFocus());
        Screens.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        System.out.println("STARTED2 " + Screens.nextStarted());
    }
}
