package com.welrania.haohuimai.data;

import android.os.Looper;
import android.os.Parcel;

import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.codec.ConfiguredRequest;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.http.XKLRsp;
import com.lordara.base.nhttp.request.BaseRequest;
import com.welrania.haohuimai.data.bean.Slot;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local-data mode: each request is answered from the asset named after its class, parsed into the response class.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataTest {

    @Before
    public void localData() {
        // The flag lives on a shared singleton, so it is switched off again after each test.
        RequestManager.INSTANCE.setRequestAssertData(true);
    }

    @After
    public void network() {
        RequestManager.INSTANCE.setRequestAssertData(false);
    }

    /** Runs a request and the main looper until its observer is called; returns the bean or the error. */
    static Object answer(BaseRequest request, Class<?> type) throws InterruptedException {
        // The callback writes the outcome into this array, and the loop below polls it.
        final Object[] result = new Object[1];
        request.execute(new HttpObserver<Object>() {
            @Override
            public void onSuccess(String id, Object response) {
                result[0] = response;
            }

            @Override
            public void onError(String taskId, int httpCode, HttpError error) {
                result[0] = error;
            }
        }, type);
        // This gives up to 300 rounds of 100 ms looper time plus 20 ms real sleep for background
        // work. If no callback ran, it returns null.
        for (int i = 0; i < 300 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return result[0];
    }

    @Test
    public void layoutListReachesOnSuccessAndSurvivesTheIntentToHome() throws Exception {
        LayoutListResp resp = (LayoutListResp) answer(new LayoutListReq(0, 0), LayoutListResp.class);

        assertEquals(2, resp.navi.size());
        // The second tab's focusId names the second layout's id.
        assertEquals(resp.navi.get(1).focusId, resp.list.get(1).id);
        Slot video = resp.list.get(0).items.get(0).slots.get(2);
        assertEquals("slotVideo", video.slotType);
        assertTrue(video.slotVideo.url.startsWith("http://127.0.0.1:8765/"));

        // The response is round-tripped through a Parcel and compared by toString.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(resp, 0);
        parcel.setDataPosition(0);
        LayoutListResp back = parcel.readParcelable(LayoutListResp.class.getClassLoader());
        parcel.recycle();
        assertEquals(resp.toString(), back.toString());
    }

    @Test
    public void everyScreenRequestHasItsAnswer() throws Exception {
        assertTrue(((MallTokenResp) answer(new MallTokenReq("1", "0"), MallTokenResp.class)).getToken().length() >= 10);
        assertFalse(((SubListResp) answer(new SubListReq(), SubListResp.class)).list.isEmpty());
        SubClassifyResp page = (SubClassifyResp) answer(new SubClassifyReq(1, 0, 1), SubClassifyResp.class);
        // The total exceeds the first page, so a next page exists; SubClassifyActivityTest relies
        // on this.
        assertTrue(page.total > page.list.size());
        assertNotNull(page.list.get(0).price);
        ProductinfoResp info = (ProductinfoResp) answer(new ProductinfoReq(1, 1, true), ProductinfoResp.class);
        assertTrue(info.getProduct().getStatus() != 0 && info.getProduct().getUrl().startsWith("http://127.0.0.1:8765/"));
        assertNotNull(((SupplierInfoResp) answer(new SupplierInfoReq(1), SupplierInfoResp.class)).supplier.getHeight());
        // ConfiguredRequest answers with an empty list.
        assertTrue(((XKLRsp) answer(new ConfiguredRequest(), XKLRsp.class)).list.isEmpty());
    }
}
