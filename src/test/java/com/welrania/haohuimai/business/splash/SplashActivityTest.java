package com.welrania.haohuimai.business.splash;

import android.app.Activity;
import android.content.Intent;

import com.lordara.base.nhttp.RequestManager;
import com.welrania.haohuimai.business.Screens;
import com.welrania.haohuimai.business.home.HomeActivity;
import com.welrania.haohuimai.business.subclassify.SubClassifyActivity;
import com.welrania.haohuimai.business.videopage.VideoPageActivity;
import com.welrania.haohuimai.data.LayoutListResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @Test
    public void layoutListOpensHome() {
        SplashActivity splash = Screens.open(SplashActivity.class, new Intent());
        // Splash starts Home through the application, found by polling the started queue.
        Intent home = Screens.awaitStarted();

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        LayoutListResp resp = home.getParcelableExtra("LayoutResp");
        assertEquals(2, resp.navi.size());
        assertEquals(2, resp.list.size());
        assertTrue(splash.isFinishing());
    }

    private static ShadowActivity.IntentForResult route(Intent intent) {
        final ShadowActivity shadow = shadowOf(Screens.open(SplashIntentActivity.class, intent));
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The router starts its target for a result, so its own shadow is polled rather than the
        // application queue.
        Screens.settle(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null);
        return started[0];
    }

    @Test
    public void intentTypesRouteToTheirScreens() {
        // Extras are renamed: productId to ProductId, supplierId to SupplierId, from to Src.
        Intent video = route(new Intent().putExtra("type", "video").putExtra("productId", 7).putExtra("supplierId", 8).putExtra("from", "ad")).intent;
        assertEquals(VideoPageActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(7, video.getIntExtra("ProductId", -1));
        assertEquals(8, video.getIntExtra("SupplierId", -1));
        assertEquals("ad", video.getStringExtra("Src"));

        Intent sub = route(new Intent().putExtra("type", "subclass").putExtra("typeId", 3).putExtra("typeName", "收纳")).intent;
        assertEquals(SubClassifyActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(3, sub.getIntExtra("TypeId", -1));
        assertEquals("收纳", sub.getStringExtra("TypeName"));

        ShadowActivity.IntentForResult home = route(new Intent().putExtra("type", "home"));
        // The home type does not open Home directly but restarts Splash with request code 2000.
        assertEquals(SplashActivity.class.getName(), home.intent.getComponent().getClassName());
        assertEquals(2000, home.requestCode);
    }

    /** The router is resumed again while its token is on the way: the target opens once. */
    @Test
    public void resumedAgainBeforeTheTokenRoutesOnce() {
        ActivityController<SplashIntentActivity> router = Robolectric.buildActivity(SplashIntentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashIntentActivity.class).putExtra("type", "subclass").putExtra("typeId", 3).putExtra("typeName", "收纳")).setup();
        // Pausing and resuming right after setup happens before the token answer can arrive.
        router.pause().resume();
        ShadowActivity shadow = shadowOf(router.get());
        Screens.settle(() -> shadow.getNextStartedActivityForResult() != null);
        // After the first start, 1.5 s more of real time, far more in looper time, must bring no
        // second start.
        Screens.settleFor(1500);
        assertNull(shadow.getNextStartedActivityForResult());
    }

    /** No token to be had (the mall's server is out of reach): the target still opens, the token only signs video addresses. */
    @Test
    public void failedTokenStillRoutes() {
        // With local data off the token request fails; it is restored in finally so later code
        // keeps local answers.
        RequestManager.INSTANCE.setRequestAssertData(false);
        try {
            Intent sub = route(new Intent().putExtra("type", "subclass").putExtra("typeId", 3).putExtra("typeName", "收纳")).intent;
            assertEquals(SubClassifyActivity.class.getName(), sub.getComponent().getClassName());
        } finally {
            RequestManager.INSTANCE.setRequestAssertData(true);
        }
    }

    private static Activity closeRoutedScreen(Intent intent) {
        Activity router = Screens.open(SplashIntentActivity.class, intent.putExtra("type", "video").putExtra("productId", 1).putExtra("supplierId", 1));
        Screens.settle(() -> shadowOf(router).getNextStartedActivityForResult() != null);
        // Empties the application's start queue, so the check after this call sees only what the
        // result caused.
        while (Screens.nextStarted() != null) {
        }
        // The routed screen answering RESULT_OK is what must finish the router.
        shadowOf(router).receiveResult(new Intent(router, VideoPageActivity.class), Activity.RESULT_OK, null);
        assertTrue(router.isFinishing());
        return router;
    }

    @Test
    public void closedScreenReopensSplashUnlessToldNotTo() {
        closeRoutedScreen(new Intent());
        Intent splash = Screens.nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Exactly these two flags, nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, splash.getFlags());

        // With stay false nothing is started when the routed screen closes.
        closeRoutedScreen(new Intent().putExtra("stay", false));
        assertNull(Screens.nextStarted());

        // An intent without a type goes straight to Splash and the router finishes.
        Activity noType = Screens.open(SplashIntentActivity.class, new Intent());
        assertEquals(SplashActivity.class.getName(), Screens.nextStarted().getComponent().getClassName());
        assertTrue(noType.isFinishing());
    }
}
