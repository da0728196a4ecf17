package com.welrania.haohuimai.business.home;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import com.welrania.haohuimai.business.Screens;
import com.welrania.haohuimai.data.bean.LayoutVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class PlayVideoActivityTest {

    @Test
    public void showsTheSupplierOfTheVideo() {
        Screens.start();
        LayoutVideo video = new LayoutVideo();
        video.url = "http://127.0.0.1:8765/video.mp4";
        video.supplierId = 1;
        // The phone checked below differs from this field, so the bar shows a phone from
        // elsewhere.
        video.supplierTel = "slot tel";
        PlayVideoActivity play = Screens.open(PlayVideoActivity.class, new Intent().putExtra("LayoutVideo", video));
        assertEquals(video.url, shadowOf(play.mVideoView).getVideoURIString());
        Screens.settle(() -> play.mLoadingView.getVisibility() == View.GONE);

        // Robolectric plays nothing, so the prepared callback is fired by hand.
        shadowOf(play.mVideoView).getOnPreparedListener().onPrepared(new MediaPlayer());
        assertEquals(View.VISIBLE, play.flBar.getVisibility());
        assertEquals("400-000-0000", play.tvPhone.getText().toString());
        assertEquals("本地商家", play.tvTitle.getText().toString());
        assertEquals("满百包邮", play.tvDesc.getText().toString());
        // 120 is in pixels on the xhdpi TV screen.
        assertEquals(120, play.flBar.getLayoutParams().height);
    }
}
