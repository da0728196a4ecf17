package com.zalnotix.p2p;

import android.app.Application;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

import com.lordara.base.ndownload.DownloadListener;
import com.lordara.base.ndownload.FileDownloader;
import com.zalnotix.base.reporter.LocalReports;
import com.zalnotix.p2p.db.P2PDatabaseTask;
import com.zalnotix.p2p.db.P2PParamsDao;
import com.zalnotix.p2p.udp.UDPManager;
import com.zalnotix.p2p.udp.bean.CommonData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class P2PDownloaderTest {

    private static final String FILE_ID = "0123456789ABCDEF0123456789ABCDEF";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Records each callback as text, in order, for comparing.
     */
    private static class Listener extends IP2PListener.Stub {
        final List<String> events = new ArrayList<>();

        @Override public void onStartTask() { events.add("start"); }
        @Override public void onProgress(int progress) { events.add("progress " + progress); }
        @Override public void onCancel() { events.add("cancel"); }
        @Override public void onSuccess(String path) { events.add("success"); }
        @Override public void onFail(String msg) { events.add("fail " + msg); }
    }

    private P2PParams params(String path, long size) {
        // Only the path and the size vary between tests.
        return new P2PParams(FILE_ID, "127.0.0.1", 1, 9000, path, 60, 3600, size, 300);
    }

    /**
     * The app starts P2P init in the background, so this waits up to 10 s for it.
     */
    private void awaitP2PInit() throws InterruptedException {
        for (int i = 0; i < 200 && !P2PManager.INSTANCE.isInit(); i++) {
            Thread.sleep(50);
        }
        assertTrue(P2PManager.INSTANCE.isInit());
    }

    @Test
    public void withoutTheNativeLibraryTheDownloadFallsBackToHttp() throws Exception {
        awaitP2PInit();
        // recycled and started again, P2P init meets the missing library asset
        P2PManager.INSTANCE.recycle();
        assertFalse(P2PManager.INSTANCE.isInit());
        P2PManager.INSTANCE.init(app);
        assertTrue(P2PManager.INSTANCE.isInit());

        final byte[] apk = "bytes standing in for the update package".getBytes();
        // Port 0 picks a free port, read back when building the URL.
        NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(apk), apk.length);
            }
        };
        server.start();
        final List<Object> result = new ArrayList<>();
        try {
            String url = "http://127.0.0.1:" + server.getListeningPort() + "/update.apk";
            FileDownloader task = FileDownloader.obtainTask(url, params("", apk.length));
            task.addListener(new DownloadListener() {
                @Override public void onStart(FileDownloader task, String fileUrl) { }
                @Override public void onProgress(FileDownloader task, int progress) { }
                @Override public void onError(FileDownloader task, String fileUrl, Exception e) { result.add(e); }
                @Override public void onFinished(FileDownloader task, File file, boolean isTmp, int downloadType) {
                    result.add(downloadType);
                    result.add(file);
                }
            });
            // This gives up to 400 rounds of main-looper idle and 50 ms sleep while the download
            // runs.
            for (int i = 0; i < 400 && result.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
        } finally {
            // Stopping in finally frees the port even if the wait fails.
            server.stop();
        }
        assertEquals(2, result.get(0)); // HTTP
        // The finished file must hold exactly the served bytes.
        assertArrayEquals(apk, Files.readAllBytes(((File) result.get(1)).toPath()));
    }

    @Test
    public void aLibraryThatFailsToLoadFailsTheTaskWithoutEscaping() throws Exception {
        awaitP2PInit();
        // With creation marked successful, executeTask tries to load this path.
        P2PDownloader.mP2pLibSoPath = new File(app.getFilesDir(), "armeabi/libP2pDownload.so").getAbsolutePath();
        P2PDownloader.INSTANCE.setIsCreateSoFileSuccess(true);
        try {
            String path = new File(app.getFilesDir(), "p2p/update.apk").getAbsolutePath();
            // first the load error from the static initializer, then the class stays unusable
            for (int i = 0; i < 2; i++) {
                Listener listener = new Listener();
                // Failure returns false and reaches the listener as "fail load so file fail."
                // instead of an exception.
                assertFalse(P2PDownloader.INSTANCE.executeTask(new P2PTask(params(path, 100)), listener));
                assertEquals("fail load so file fail.", listener.events.get(listener.events.size() - 1));
            }
        } finally {
            // Reset so later tests do not see a created library.
            P2PDownloader.INSTANCE.setIsCreateSoFileSuccess(false);
        }
    }

    @Test
    public void aFinishedShareIsStoredInAndReadBackFromTheDatabase() {
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The dispatched message is recycled after handleMessage, so a copy is kept.
                messages.add(Message.obtain(msg));
            }
        };
        P2PParamsDao dao = new P2PParamsDao(app);
        P2PParams finished = params(new File(app.getFilesDir(), "update.apk").getAbsolutePath(), 4096);
        P2PDatabaseTask add = new P2PDatabaseTask(dao, handler, new P2PTask(finished));
        add.flag = P2PDatabaseTask.ACTION_ADD;
        add.run();
        // A second ADD of the same task must not add a second row, which the single stored entry
        // below confirms.
        add.run(); // stored once

        P2PDatabaseTask share = new P2PDatabaseTask(dao, handler);
        share.flag = P2PDatabaseTask.ACTION_SHARE;
        share.run();
        // SHARE posts its result to the handler, so the looper is idled to deliver it.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(P2PDownloader.MSG_ACTION_SHARE_TASKS, messages.get(0).what);
        List<P2PParams> stored = (List<P2PParams>) messages.get(0).obj;
        assertEquals(1, stored.size());
        // The stored params are compared by toString against those written.
        assertEquals(finished.toString(), stored.get(0).toString());

        P2PDatabaseTask delete = new P2PDatabaseTask(dao, handler, new P2PTask(finished));
        delete.flag = P2PDatabaseTask.ACTION_DELETE;
        delete.run();
        // DELETE with the same task empties the table.
        assertTrue(dao.queryAll().isEmpty());
    }

    @Test
    public void aListenerHeldThroughItsBinderIsParcelledWithItsTask() {
        final Listener listener = new Listener();
        // as the service process holds it: a proxy over the listener's binder
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Transactions are forwarded to the stub, so the callback crosses a real Parcel.
                return listener.onTransact(code, data, reply, flags);
            }
        };
        P2PTask task = new P2PTask(params("/data/update.apk", 100)).addListener(IP2PListener.Stub.asInterface(remote));
        Parcel parcel = Parcel.obtain();
        // The parcel carries the listener's binder, so the recreated task calls back through it.
        task.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        P2PTask.CREATOR.createFromParcel(parcel).onSuccess("/data/update.apk");
        parcel.recycle();
        // Exactly one success reaches the listener, and nothing else.
        assertEquals(Arrays.asList("success"), listener.events);
    }

    @Test
    public void aP2PEventReachesTheLocalReportSocket() throws Exception {
        // UDP reports carry this common data, so it is set before reporting starts.
        P2PDownloader.commonData = new CommonData(100, app.getPackageName(), "uuid", 10121, "model",
                "vendor", "chip", "sn", "eth", "wifi");
        try (DatagramSocket socket = LocalReports.listen()) {
            UDPManager.INSTANCE.startP2PUDP(new P2PTask(params("/data/update.apk", 4096)), 1);
            // P2P reports use event id 0x701.
            byte[] datagram = LocalReports.receive(socket, 0x701);

            assertEquals(1, datagram[0]);
            // The same framing as EventReporter's: type 9, with the size covering everything after
            // the 5 leading bytes.
            assertEquals(9, LocalReports.descriptor(datagram) >> 12);
            assertEquals(datagram.length - 5, LocalReports.descriptor(datagram) & 0xFFF);
        }
    }
}
