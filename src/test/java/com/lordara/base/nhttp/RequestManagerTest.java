package com.lordara.base.nhttp;

import android.os.Looper;

import com.lordara.base.nhttp.callback.HttpObserver;
import com.lordara.base.nhttp.http.HttpError;
import com.lordara.base.nhttp.http.XKLRsp;
import com.lordara.base.nhttp.response.HttpResponse;
import com.lordara.base.reporter.HttpReportRequest;
import com.lordara.base.reporter.HttpReporter;
import com.welrania.haohuimai.MainApplication;
import com.welrania.haohuimai.data.LayoutListReq;
import com.welrania.haohuimai.data.LayoutListResp;
import com.welrania.haohuimai.data.MallTokenReq;
import com.welrania.haohuimai.data.SubListReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import fi.iki.elonen.NanoHTTPD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app on its test server, which the setting ro.mos.testhost points at a local server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RequestManagerTest.TestServerApp.class)
public class RequestManagerTest {

    /** The app with the "ServerDebug" switch on, on a device whose ro.mos.testhost names the local server. */
    public static class TestServerApp extends MainApplication {
        /**
         * Static so setUp reaches the server made in onCreate.
         */
        static Server server;

        @Override
        public void onCreate() {
            // The server and ro.mos.testhost are set up before super.onCreate, which starts the
            // app's init that uses the test host.
            server = new Server();
            ShadowSystemProperties.override("ro.mos.testhost", "127.0.0.1:" + server.getListeningPort());
            super.onCreate();
        }

        @Override
        protected RequestManager.Config createRequestConfig() {
            // urlsOfTestServerAndOnlineServer shows getApiUrl giving the online hosts once this is
            // switched off.
            return super.createRequestConfig().setOffline(true);
        }
    }

    static class Server extends NanoHTTPD {
        final List<String> hits = new CopyOnWriteArrayList<>();
        final List<String> cookies = new CopyOnWriteArrayList<>();
        /**
         * Volatile: set on the test thread, read on the server's request threads.
         */
        volatile Response.Status status;
        volatile long delay;

        Server() {
            super("127.0.0.1", 0);
            try {
                start(SOCKET_READ_TIMEOUT, true);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Response serve(IHTTPSession session) {
            try {
                // Reads any request body off the connection before answering; failures here are
                // ignored.
                session.parseBody(new HashMap<String, String>());
                // 0 unless a test sets it; a delay keeps requests loading.
                Thread.sleep(delay);
            } catch (Exception ignored) {
            }
            hits.add(session.getUri() + "?" + session.getQueryParameterString());
            cookies.add(String.valueOf(session.getHeaders().get("cookie")));
            // The body is not in a form the app decodes, so even a 200 ends in onError.
            Response response = newFixedLengthResponse(status, "text/plain", "x0Q9 not a plain answer");
            // Every answer sets sid=1, which the cookie test expects back on the next request.
            response.addHeader("Set-Cookie", "sid=1");
            return response;
        }
    }

    private Server server;
    /**
     * [0] the response, or the HTTP code on error; [1] the error.
     */
    private final Object[] result = new Object[2];
    private final HttpObserver<Object> observer = new HttpObserver<Object>() {
        @Override
        public void onSuccess(String id, Object response) {
            result[0] = response;
        }

        @Override
        public void onError(String taskId, int httpCode, HttpError error) {
            result[0] = httpCode;
            result[1] = error;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestServerApp.server;
        // A new Server starts with no status; each test begins with 200 and no delay.
        server.status = NanoHTTPD.Response.Status.OK;
        server.delay = 0;
        // the app's own init runs on a background thread
        String root = "http://127.0.0.1:" + server.getListeningPort() + "/";
        // Up to 500 × 10 ms for the app's init to make the test host the API root.
        for (int i = 0; i < 500 && !root.equals(RequestManager.INSTANCE.getApiUrl(false, false, null, 0, "/", null, false)); i++) {
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void runUntilAnswered() throws InterruptedException {
        // Up to 400 rounds of 100 ms on the main looper plus 20 ms real time; stops at the first
        // answer.
        for (int i = 0; i < 400 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void encryptedExchangeEndsInOnError2() throws Exception {
        new LayoutListReq(0, 0).execute(observer, LayoutListResp.class);
        runUntilAnswered();

        // The message shows what the server received and the error if the code differs.
        assertEquals(server.hits + " " + result[1], 200, result[0]);
        assertTrue(((HttpError) result[1]).getMessage().startsWith("RespParser error"));
        // One hit only: a parser error is not retried.
        assertEquals(1, server.hits.size());
        assertTrue(server.hits.get(0), server.hits.get(0).matches("/v3/mall/layoutlist\\?i=.*&e=.*"));
    }

    @Test
    public void serverErrorIsRetriedAsOftenAsTheRequestAllows() throws Exception {
        server.status = NanoHTTPD.Response.Status.INTERNAL_ERROR;
        HttpReporter.INSTANCE.init(new HttpReportRequest.Builder().setApi("v2/report"));
        HttpReporter.INSTANCE.report(RuntimeEnvironment.getApplication(), "report", "content", observer);
        runUntilAnswered();

        assertEquals(500, result[0]);
        // HttpReportRequest.maxRetry() allows one retry
        assertEquals(2, server.hits.size());
    }

    @Test
    public void retryIntervalDoublesUpTo32Seconds() {
        SubListReq request = new SubListReq();
        long[] intervals = new long[7];
        for (int i = 0; i < intervals.length; i++) {
            // retryInterval is in milliseconds. The interval starts at 1 s, doubles per retry and
            // stays at 32 s, and after seven counts no attempt remains.
            intervals[i] = request.retryInterval() / 1000;
            request.increaseRetryCounter();
        }
        assertEquals("[1, 2, 4, 8, 16, 32, 32]", java.util.Arrays.toString(intervals));
        assertFalse(request.hasAttemptRemaining());
    }

    @Test
    public void cancelStopsEveryRequestOfAnObserver() throws Exception {
        // Three seconds per answer keeps both requests loading while they are cancelled.
        server.delay = 3000;
        String first = new SubListReq().execute(observer, Object.class);
        String second = new LayoutListReq(0, 0).execute(observer, Object.class);
        for (int i = 0; i < 300 && !(RequestManager.INSTANCE.isLoading(first) && RequestManager.INSTANCE.isLoading(second)); i++) {
            Thread.sleep(10);
        }
        assertTrue(RequestManager.INSTANCE.isLoading(first) && RequestManager.INSTANCE.isLoading(second));

        // No looper run follows, so both must stop loading within cancelRequest itself.
        RequestManager.INSTANCE.cancelRequest(observer);

        assertFalse(RequestManager.INSTANCE.isLoading(first));
        assertFalse(RequestManager.INSTANCE.isLoading(second));
    }

    @Test
    public void urlsOfTestServerAndOnlineServer() {
        String host = "http://127.0.0.1:" + server.getListeningPort();
        LayoutListReq layout = new LayoutListReq(0, 0);
        assertTrue(layout.reqUrl().startsWith(host + "/v3/mall/layoutlist?i="));
        assertTrue(layout.reqUrl().contains("&e="));
        assertEquals(2, layout.getReqType());
        assertFalse(new SubListReq().reqUrl().contains("&e="));
        MallTokenReq token = new MallTokenReq("1", "0");
        assertTrue(token.reqUrl().startsWith("https://127.0.0.1:" + server.getListeningPort() + "/v2/mall/tk?i="));
        assertEquals(1, token.getReqType());

        RequestManager manager = RequestManager.INSTANCE;
        // The last argument true gives the online host even with offline still set.
        assertEquals("http://cdn.mall-api.example/a.apk", manager.getApiUrl(false, false, "cdn", 0, "a.apk", null, true));
        // From here on getApiUrl names the online hosts.
        manager.setOffline(false);
        assertEquals("http://layout.mall-api.example/v3/mall/layoutlist",
                manager.getApiUrl(false, false, "layout", 0, "v3/mall/layoutlist", null, false));
        // Port 8443 goes after the host, and a path given with a leading slash still gets one
        // slash.
        assertEquals("https://tk.example.org:8443/v2/mall/tk", manager.getApiUrl(true, false, "tk", 8443, "/v2/mall/tk", "example.org", false));
    }

    @Test
    public void sessionCookieGoesWithRequestsToOtherPathsOfTheHost() throws Exception {
        new SubListReq().execute(observer, Object.class);
        runUntilAnswered();
        // Cleared so runUntilAnswered waits for the second answer.
        result[0] = null;
        new LayoutListReq(0, 0).execute(observer, Object.class);
        runUntilAnswered();

        // The first request goes without a cookie. The second, to another path, sends back sid=1
        // from the first answer.
        assertEquals(2, server.cookies.size());
        assertEquals("sid=1", server.cookies.get(1));
    }

    @Test
    public void requestsOfOneObserverFromTwoThreadsAreAllCancelled() throws Exception {
        // Turned off again in finally, as RequestManager.INSTANCE outlives the test.
        RequestManager.INSTANCE.setRequestAssertData(true);
        try {
            // 200 rounds give the race between the two threads many chances to show.
            for (int round = 0; round < 200; round++) {
                // in local-data mode a request stays loading until the main looper runs
                final HttpObserver<Object> each = new HttpObserver<Object>() {
                    @Override
                    public void onSuccess(String id, Object response) {
                    }

                    @Override
                    public void onError(String taskId, int httpCode, HttpError error) {
                    }
                };
                final List<String> ids = new CopyOnWriteArrayList<>();
                // Releases both threads at once so their execute calls overlap.
                final CountDownLatch go = new CountDownLatch(1);
                Thread[] threads = new Thread[2];
                for (int i = 0; i < threads.length; i++) {
                    threads[i] = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                go.await();
                            } catch (InterruptedException ignored) {
                            }
                            ids.add(new SubListReq().execute(each, Object.class));
                        }
                    });
                    threads[i].start();
                }
                go.countDown();
                for (Thread thread : threads) {
                    thread.join();
                }
                // Runs before the main looper, while every request is still loading.
                RequestManager.INSTANCE.cancelRequest(each);
                for (String id : ids) {
                    assertFalse("round " + round, RequestManager.INSTANCE.isLoading(id));
                }
            }
        } finally {
            RequestManager.INSTANCE.setRequestAssertData(false);
        }
    }

    /** A key set of the given key ids. */
    private static XKLRsp keys(String... ids) {
        XKLRsp rsp = new XKLRsp();
        rsp.list = new ArrayList<>();
        for (String id : ids) {
            XKLRsp.XKL xkl = new XKLRsp.XKL();
            xkl.a = id;
            rsp.list.add(xkl);
        }
        return rsp;
    }

    @Test
    public void eachQueuedAnswerGetsOneCallbackWhenKeysArrive() throws Exception {
        final List<String> calls = new CopyOnWriteArrayList<>();
        HttpObserver<Object> each = new HttpObserver<Object>() {
            @Override
            public void onSuccess(String id, Object response) {
                calls.add(id + " " + response);
            }

            @Override
            public void onError(String taskId, int httpCode, HttpError error) {
                calls.add(taskId + " " + httpCode);
            }
        };
        // The queue and pending map are handed to dispatchResponses directly, without the network.
        CopyOnWriteArrayList<HttpResponse> queue = new CopyOnWriteArrayList<>();
        ConcurrentHashMap<String, DataEngine> pending = new ConcurrentHashMap<>();
        // b: no key of the two sets fits, c: too short for a key id, d: comes while no key set is held
        String[][] answers = {{"b", "k999body"}, {"c", "k2"}, {"d", "k222body"}};
        for (String[] answer : answers) {
            SubListReq request = new SubListReq();
            request.setId(answer[0]);
            pending.put(answer[0], new DataEngine(request, each, String.class));
            HttpResponse response = new HttpResponse();
            response.setId(answer[0]);
            response.setContent(answer[1]);
            queue.add(response);
        }
        // d is held back to arrive after the key sets are cleared.
        HttpResponse late = queue.remove(2);
        // getKL gives the list dispatch reads, so clearing and filling it changes the key sets in
        // use.
        List<XKLRsp> kl = RequestManager.INSTANCE.getKL();
        kl.clear();
        kl.add(keys("k000"));
        kl.add(keys("k111", "k222"));
        DataEngine.dispatchResponses(queue, pending);
        shadowOf(Looper.getMainLooper()).idle();
        // Sorted, so the check does not depend on callback order.
        Collections.sort(calls);
        // b and c each get one onError with 600, and the queue is emptied, not kept waiting.
        assertEquals("[b 600, c 600]", calls.toString());
        assertTrue(queue.isEmpty());

        calls.clear();
        kl.clear();
        queue.add(late);
        DataEngine.dispatchResponses(queue, pending);
        shadowOf(Looper.getMainLooper()).idle();
        // With no key set held, d still gets exactly one callback, with 600.
        assertEquals("[d 600]", calls.toString());
    }
}
