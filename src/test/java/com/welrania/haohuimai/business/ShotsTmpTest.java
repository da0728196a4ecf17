package com.welrania.haohuimai.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.view.View;

import com.welrania.haohuimai.business.history.HistoryRecordActivity;
import com.welrania.haohuimai.business.subclassify.SubClassifyActivity;
import com.welrania.haohuimai.business.videopage.VideoPageActivity;
import com.welrania.haohuimai.data.bean.Product;
import com.welrania.haohuimai.database.HistoryDaoHelper;
import com.welrania.haohuimai.utils.TokenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShotsTmpTest {
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/screens/" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test
    public void shots() throws Exception {
        Screens.start();
        SubClassifyActivity s = Screens.open(SubClassifyActivity.class, new Intent().putExtra("TypeId", 1).putExtra("TypeName", "厨房"));
        Screens.settleFor(3000);
        shot(s, "sub");
        TokenHelper.setToken("localtoken7f000001");
        VideoPageActivity v = Screens.open(VideoPageActivity.class, new Intent().putExtra("ProductId", 1).putExtra("SupplierId", 1).putExtra("CanPlay", true));
        Screens.settleFor(2000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        MediaPlayer p = new MediaPlayer(); p.setDataSource("http://x/y.mp4"); p.prepare();
        shadowOf(v.findViewById(com.welrania.haohuimai.R.id.video_main)).getClass();
        ((org.robolectric.shadows.ShadowVideoView) org.robolectric.shadow.api.Shadow.extract(v.findViewById(com.welrania.haohuimai.R.id.video_main))).getOnPreparedListener().onPrepared(p);
        Screens.settleFor(1500);
        shot(v, "videopage");
        Product pr = new Product(); pr.productId = 1; pr.supplierId = 1; pr.name = "商品一"; pr.price = 99f;
        HistoryRecordActivity h = Screens.open(HistoryRecordActivity.class, new Intent());
        Screens.settleFor(2000);
        shot(h, "history");
    }
}
