package com.welrania.haohuimai.business.videopage;

import android.content.Intent;
import android.media.MediaPlayer;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.welrania.haohuimai.R;
import com.welrania.haohuimai.business.Screens;
import com.welrania.haohuimai.business.history.provider.ListGroup;
import com.welrania.haohuimai.data.bean.Product;
import com.welrania.haohuimai.database.HistoryDaoHelper;
import com.welrania.haohuimai.utils.TokenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class VideoPageActivityTest {

    @Test
    public void playsTheSignedVideoAndSavesItInHistory() throws Exception {
        Screens.start();
        // As ScreenRulesTest shows, the last eight characters are split off the stored token and
        // appended to each signature.
        TokenHelper.setToken("localtoken7f000001");
        ActivityController<VideoPageActivity> controller = Robolectric.buildActivity(VideoPageActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoPageActivity.class)
                .putExtra("ProductId", 1).putExtra("SupplierId", 1).putExtra("CanPlay", true).putExtra("Src", "test")).setup();
        VideoPageActivity page = controller.get();
        ShadowVideoView video = shadowOf(page.videoView);
        // The page sets the video URI only after the product info arrives, so this waits for it.
        Screens.settle(() -> video.getVideoURIString() != null);

        assertTrue(video.getVideoURIString().startsWith("http://127.0.0.1:8765/video.mp4?token="));
        assertEquals("商品一", ((TextView) page.layBottom.findViewById(R.id.tv_productName)).getText().toString());
        assertEquals("99元", ((TextView) page.layBottom.findViewById(R.id.tv_price)).getText().toString());

        // the media engine reports the video prepared
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getVideoURIString());
        player.prepare();
        // The shadow video view never prepares itself, so its listener is called by hand with a
        // prepared player.
        video.getOnPreparedListener().onPrepared(player);
        assertTrue(page.videoView.isPlaying());
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());

        String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        // A one-element array lets the lambda keep the last query result.
        final ListGroup<Product>[] saved = new ListGroup[1];
        // History is written in the background, so this polls until today's group holds the
        // product.
        Screens.settle(() -> (saved[0] = products(today)).getAllList().size() == 1);
        assertEquals(1, saved[0].getAllList().get(0).productId);
        // Opening the page also records today in the date list, exactly once.
        assertEquals(Collections.singletonList(today), HistoryDaoHelper.getRecentDates().call());

        // OK pauses and shows the play icon; OK again plays
        Screens.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(page.videoView.isPlaying());
        assertEquals(View.VISIBLE, page.imagePlay.getVisibility());
        Screens.press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(page.videoView.isPlaying());
        assertEquals(View.GONE, page.imagePlay.getVisibility());

        // a replay prepares the video again; once the page stops, no progress timer reads the player
        video.getOnPreparedListener().onPrepared(player);
        controller.pause().stop();
        // After stop, a seek plus a wait longer than a timer tick must leave the stored position
        // at 0.
        page.videoView.seekTo(30_000);
        Screens.settleFor(600);
        assertEquals(0, page.currentPosition);
    }

    private static ListGroup<Product> products(String day) {
        try {
            return HistoryDaoHelper.getHistoryProducts(Collections.singletonList(day)).call();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
