package com.welrania.haohuimai.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.lordara.base.util.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules the screens rest on: price text, signed video URLs, rounded pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenRulesTest {

    @Test
    public void pricesDropZeroCents() {
        // Whole amounts drop the cents. Anything else shows two decimals, so 19.9 gives "19.90".
        assertEquals("12", PriceFormatter.format(12f));
        assertEquals("19.90", PriceFormatter.format(19.9f));
        assertEquals("99.99", PriceFormatter.format(99.99f));
    }

    @Test
    public void signedUrlCarriesTokenTimeAndSerial() {
        // The last eight characters are split off, and getToken returns only the rest.
        TokenHelper.setToken("secret" + "7f000001");
        assertEquals("secret", TokenHelper.getToken());

        Uri signed = Uri.parse(TokenHelper.signUrl("http://127.0.0.1:8765/v/a.mp4?q=1"));
        assertEquals("1", signed.getQueryParameter("q"));
        String tm = signed.getQueryParameter("tm");
        String sn = signed.getQueryParameter("sn");
        // tm is in Unix seconds and must lie within 5 s of now.
        assertTrue(Math.abs(Long.parseLong(tm) - System.currentTimeMillis() / 1000) < 5);
        // The token is the MD5 of path, tm, sn and stored token, followed by the split-off suffix.
        // Existing query parameters stay.
        assertEquals(Md5Utils.hashString("/v/a.mp4" + tm + sn + "secret") + "7f000001", signed.getQueryParameter("token"));

        // Without a query, the signing parameters start with "?token=".
        assertTrue(TokenHelper.signUrl("http://127.0.0.1:8765/a.mp4").startsWith("http://127.0.0.1:8765/a.mp4?token="));
        // A URL without a path comes back unchanged.
        assertEquals("http://127.0.0.1:8765", TokenHelper.signUrl("http://127.0.0.1:8765"));
    }

    @Test
    public void onlyMaskedCornersAreRounded() {
        // Native graphics mode makes the drawing real, so these pixel reads are meaningful.
        Bitmap square = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.RED);
        // Mask 0x03 rounds only the top two corners, while 0x0f rounds all four. Radius 10 on
        // 40×40 leaves the centre untouched.
        Bitmap top = BitmapUtils.roundCorners(square, 10, 0x03);
        assertEquals(0, Color.alpha(top.getPixel(0, 0)));
        assertEquals(0, Color.alpha(top.getPixel(39, 0)));
        assertEquals(Color.RED, top.getPixel(0, 39));
        assertEquals(Color.RED, top.getPixel(39, 39));
        assertEquals(Color.RED, top.getPixel(20, 20));
        assertEquals(0, Color.alpha(BitmapUtils.roundCorners(square, 10, 0x0f).getPixel(39, 39)));
    }
}
