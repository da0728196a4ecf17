package com.lordara.base.ndownload;

import android.os.Looper;

import com.lordara.base.ndownload.error.IOError;
import com.lordara.base.ndownload.error.MD5Error;
import com.lordara.base.ndownload.report.event.HttpCancel;
import com.lordara.base.ndownload.report.event.HttpFail;
import com.lordara.base.util.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoHTTPD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An update file fetched over HTTP from a local server, checked against its MD5.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    /**
     * A fresh save directory per test, so no file saved by one test is there for the next.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * 50,000 bytes. Served slowly at 500 bytes and 20 ms per read, that is 100 reads, about 2
     * seconds, time enough to cancel mid-body.
     */
    private final byte[] apk = new byte[50000];
    private NanoHTTPD server;
    /**
     * [0] the finished file or the error, and the wait loops stop once it is set; [1] the download
     * type; [2] the last progress.
     */
    private final Object[] result = new Object[3];
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void serve() throws Exception {
        Arrays.fill(apk, (byte) 7);
        // Port 0 takes a free port; getListeningPort gives the one taken.
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                // a slow file comes in small pieces, 500 bytes each 20 ms
                InputStream body = !session.getUri().contains("slow") ? new ByteArrayInputStream(apk)
                        : new ByteArrayInputStream(apk) {
                    @Override
                    public synchronized int read(byte[] b, int off, int len) {
                        try {
                            Thread.sleep(20);
                        } catch (InterruptedException ignored) {
                        }
                        return super.read(b, off, Math.min(len, 500));
                    }
                };
                // A fixed length sends the size ahead, so progress can be measured and reach 100.
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", body, apk.length);
            }
        };
        // Daemon threads, so a server left running cannot keep the JVM alive.
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Obtains the task of name and starts it with a listener that fills result and events. */
    private FileDownloader start(String name, String md5) {
        String url = "http://127.0.0.1:" + server.getListeningPort() + "/" + name;
        FileDownloader task = FileDownloader.obtainTask(url, null)
                .setSavePath(dir.getRoot().getAbsolutePath()).setMd5(md5);
        task.addListener(new DownloadListener() {
            @Override
            public void onStart(FileDownloader task, String fileUrl) {
            }

            @Override
            public void onProgress(FileDownloader task, int progress) {
                result[2] = progress;
            }

            @Override
            public void onError(FileDownloader task, String fileUrl, Exception e) {
                result[0] = e;
                events.add(e.getClass().getSimpleName());
            }

            @Override
            public void onFinished(FileDownloader task, File file, boolean isTmp, int downloadType) {
                result[0] = file;
                result[1] = downloadType;
                events.add("finished");
            }
        });
        return task;
    }

    private void download(String name, String md5) throws Exception {
        start(name, md5);
        // Up to 300 rounds. idleFor runs callbacks posted to the paused main looper, and the sleep
        // gives the download thread real time.
        for (int i = 0; i < 300 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadReachesTheListenerWithItsMd5Checked() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(apk);
        // BigInteger(1, ...) keeps the digest positive and %032x pads it to 32 hex digits, so a
        // digest starting with zero bits still matches.
        download("update.apk", String.format("%032x", new BigInteger(1, md5)));

        assertArrayEquals(apk, Files.readAllBytes(((File) result[0]).toPath()));
        assertEquals(2, result[1]);
        assertEquals(100, result[2]);
    }

    @Test
    public void wrongMd5EndsInTheErrorListener() throws Exception {
        // Well-formed 32 hex digits that do not match the served bytes.
        download("other.apk", "0123456789abcdef0123456789abcdef");

        assertTrue(String.valueOf(result[0]), result[0] instanceof MD5Error);
    }

    /** Starts a slow download without md5, calls cancel or cancelBeforeStart while its body is read. */
    private List<String> cancelWhileReading(String name, boolean beforeStart) throws Exception {
        events.clear();
        FileDownloader task = start(name, null);
        // Waits for a progress above 0, so the cancel lands while the body is being read.
        for (int i = 0; i < 300 && (result[2] == null || (Integer) result[2] == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        if (beforeStart) {
            task.cancelBeforeStart();
        } else {
            task.cancel();
        }
        // About 2 seconds more, so a second report of the same cancel would show up in events.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The state goes last, after every reported event.
        events.add(task.getStateName());
        // Cleared so the next call waits for its own progress, not this one's.
        result[2] = null;
        return events;
    }

    @Test
    public void cancelWhileTheBodyIsReadIsReportedOnce() throws Exception {
        assertEquals("[CancelError, over]", cancelWhileReading("slow1.apk", false).toString());
        // a task cancelled before start goes back to waiting, its part file is not taken as done
        assertEquals("[PrependCancelError, wait]", cancelWhileReading("slow2.apk", true).toString());
        // Leaves no task of this test waiting.
        FileDownloader.cancelAll();
    }

    @Test
    public void reportsOfALargeDownloadCarryItsShare() throws Exception {
        FileDownloader task = new FileDownloader(RuntimeEnvironment.getApplication(), FileDownloader.httpClient);
        // 30,000,000 × 100 is past Integer.MAX_VALUE (2,147,483,647), so 75 comes out only if the
        // share is worked out without int overflow.
        task.setTotalSize(40000000);
        task.setDownloadedSize(30000000);
        assertEquals(75, JsonUtils.toJsonObject(new HttpCancel(task)).getInt("proportion"));
        assertEquals(75, JsonUtils.toJsonObject(new HttpFail(task, new IOError("reset"))).getInt("proportion"));
    }
}
