package com.welrania.haohuimai.business.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.google.gson.Gson;
import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.welrania.haohuimai.business.Screens;
import com.welrania.haohuimai.business.home.child.ItemPureView;
import com.welrania.haohuimai.business.home.child.PictureSlotView;
import com.welrania.haohuimai.business.home.child.SlotFrameView;
import com.welrania.haohuimai.business.home.child.VideoSlotView;
import com.welrania.haohuimai.business.subclassify.SubClassifyActivity;
import com.welrania.haohuimai.business.videopage.VideoPageActivity;
import com.welrania.haohuimai.data.LayoutListReq;
import com.welrania.haohuimai.data.LayoutListResp;
import com.welrania.haohuimai.data.bean.LayoutVideo;
import com.welrania.haohuimai.data.bean.Slot;
import com.welrania.haohuimai.view.RoundedBitmapTransform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.TV)
public class HomeActivityTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    private static HomeActivity open(LayoutListResp resp) {
        HomeActivity home = Screens.open(HomeActivity.class, new Intent().putExtra("LayoutResp", resp));
        // The slots are built after open returns, so tests wait for the first child.
        Screens.settle(() -> home.mScrapLayout.getChildCount() > 0);
        return home;
    }

    private static Intent ok(HomeActivity home, int slotId) {
        // OK acts on the focused view. nextStarted takes the intent off the queue, so each call
        // sees only its own start.
        home.findViewById(slotId).requestFocus();
        Screens.press(home, KeyEvent.KEYCODE_DPAD_CENTER);
        return Screens.nextStarted();
    }

    @Test
    public void buildsNavigationAndSlotsAndOkOpensTheSlotsScreen() {
        final LayoutListResp[] resp = new LayoutListResp[1];
        // Fetches the layout the way the app would; setUp switched requests to local-data answers.
        new LayoutListReq(0, 0).execute(new HttpObserver<LayoutListResp>() {
            @Override
            public void onSuccess(String requestId, LayoutListResp data) {
                resp[0] = data;
            }

            @Override
            public void onError(String requestId, int statusCode, HttpError error) {
            }
        }, LayoutListResp.class);
        Screens.settle(() -> resp[0] != null);
        HomeActivity home = open(resp[0]);

        assertEquals(2, home.mNavigationView.getItemCount());
        assertEquals("精选", home.mNavigationView.getNavigationItem(0).getMsgView().getText().toString());
        assertEquals("分类", home.mNavigationView.getNavigationItem(1).getMsgView().getText().toString());
        // Slot ids 101 to 103 and their kinds come from the local-data layout.
        assertTrue(((SlotFrameView) home.findViewById(101)).content instanceof PictureSlotView);
        assertTrue(((SlotFrameView) home.findViewById(102)).content instanceof ItemPureView);
        assertTrue(((SlotFrameView) home.findViewById(103)).content instanceof VideoSlotView);

        Intent play = ok(home, 101);
        assertEquals(VideoPageActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(1, play.getIntExtra("ProductId", -1));
        assertTrue(play.getBooleanExtra("CanPlay", false));
        Intent sub = ok(home, 102);
        assertEquals(SubClassifyActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals(1, sub.getIntExtra("TypeId", -1));
        Intent video = ok(home, 103);
        assertEquals(PlayVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8765/video.mp4", ((LayoutVideo) video.getParcelableExtra("LayoutVideo")).url);
    }

    /** Sections without a name join the named section before them, every slot kept once. */
    @Test
    public void unnamedSectionsMergeIntoThePreviousOne() {
        // One item holding one pure slot; %d is the slot id, the same as its section id below.
        String item = "{\"w\": 500, \"h\": 300, \"slots\": [{\"id\": %d, \"w\": 500, \"h\": 300, \"slotType\": \"pure\","
                + " \"actionType\": \"subclassify\", \"pure\": {}, \"subclassify\": {\"typeId\": 1}}]}";
        // Section 2 has no name and section 3 an empty one; the navigation names only A and D.
        String json = "{\"navi\": [{\"focusId\": 1, \"name\": \"A\"}, {\"focusId\": 4, \"name\": \"D\"}], \"list\": ["
                + "{\"id\": 1, \"name\": \"A\", \"items\": [" + String.format(item, 1) + "]},"
                + "{\"id\": 2, \"items\": [" + String.format(item, 2) + "]},"
                + "{\"id\": 3, \"name\": \"\", \"items\": [" + String.format(item, 3) + "]},"
                + "{\"id\": 4, \"name\": \"D\", \"items\": [" + String.format(item, 4) + "]}]}";
        HomeActivity home = open(new Gson().fromJson(json, LayoutListResp.class));

        // Indexed by slot id 1 to 4, index 0 stays 0; a slot built twice would count 2.
        int[] seen = new int[5];
        for (int i = 0; i < home.mScrapLayout.getChildCount(); i++) {
            View child = home.mScrapLayout.getChildAt(i);
            // Only ViewGroup children count, and the first child of each is taken as the slot
            // frame.
            if (child instanceof ViewGroup) {
                seen[((ViewGroup) child).getChildAt(0).getId()]++;
            }
        }
        assertEquals("[0, 1, 1, 1, 1]", Arrays.toString(seen));
    }

    private static Slot slot(String slotType, String actionType, String content) {
        return new Gson().fromJson("{\"id\": 1, \"w\": 500, \"h\": 300, \"slotType\": \"" + slotType + "\", \"actionType\": \""
                + actionType + "\", " + content + "}", Slot.class);
    }

    /**
     * Depth-first search for a TextView whose text is exactly the given text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** A cell bound again shows the new slot alone: no placeholder of an invalid slot, no description of the last picture. */
    @Test
    public void reboundSlotsShowOnlyTheNewSlot() {
        SlotFrameView frame = new SlotFrameView(RuntimeEnvironment.getApplication());
        // An empty actionType gives an invalid slot; the same frame must turn valid on the next
        // bind.
        frame.bindSlot(slot("pure", "", "\"pure\": {}"));
        assertFalse(frame.isValid());
        frame.bindSlot(slot("pure", "subclassify", "\"pure\": {}"));
        assertTrue(frame.isValid());

        frame.bindSlot(slot("picture", "play", "\"picture\": {\"title\": \"A\", \"desc\": \"old\"}"));
        // The second picture's desc is empty, so the old desc must not be left showing.
        frame.bindSlot(slot("picture", "play", "\"picture\": {\"title\": \"B\", \"desc\": \"\"}"));
        assertTrue(shows(frame, "B"));
        assertFalse(shows(frame, "old"));
    }

    /** The image cache keys a rounded image by radius and crop, the same before and after the transform runs. */
    @Test
    public void roundedImageCacheIdsFollowTheirRounding() {
        Context app = RuntimeEnvironment.getApplication();
        RoundedBitmapTransform transform = new RoundedBitmapTransform(app, 6.0F, true);
        String id = transform.getId();
        // The third argument has to change the id, or the two roundings would share cache entries.
        assertNotEquals(new RoundedBitmapTransform(app, 6.0F).getId(), id);
        BitmapPoolAdapter pool = new BitmapPoolAdapter();
        // A 40x20 bitmap into 20x20 makes the transform crop; the id must not change afterwards.
        transform.transform(BitmapResource.obtain(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888), pool), 20, 20);
        assertEquals(id, transform.getId());
    }
}
