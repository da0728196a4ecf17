package com.lordara.base.ndownload;

import android.os.Looper;

import com.lordara.base.ndownload.error.MD5Error;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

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

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private final byte[] apk = new byte[50000];
    private NanoHTTPD server;
    private final Object[] result = new Object[3];

    @Before
    public void serve() throws Exception {
        Arrays.fill(apk, (byte) 7);
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                        new ByteArrayInputStream(apk), apk.length);
            }
        };
        server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
    }

    @After
    public void stop() {
        server.stop();
    }

    private void download(String name, String md5) throws Exception {
        String url = "http://127.0.0.1:" + server.getListeningPort() + "/" + name;
        FileDownloader2 task = FileDownloader.obtainTask(url, null)
                .setSavePath(dir.getRoot().getAbsolutePath()).setMd5(md5);
        task.addListener(new DownloadListener() {
            @Override
            public void onStart(FileDownloader2 task, String fileUrl) {
            }

            @Override
            public void onProgress(FileDownloader2 task, int progress) {
                result[2] = progress;
            }

            @Override
            public void onError(FileDownloader2 task, String fileUrl, Exception e) {
                result[0] = e;
            }

            @Override
            public void onFinished(FileDownloader2 task, File file, boolean isTmp, int downloadType) {
                result[0] = file;
                result[1] = downloadType;
            }
        });
        for (int i = 0; i < 300 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void downloadReachesTheListenerWithItsMd5Checked() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest(apk);
        download("update.apk", String.format("%032x", new BigInteger(1, md5)));

        assertArrayEquals(apk, Files.readAllBytes(((File) result[0]).toPath()));
        assertEquals(2, result[1]);
        assertEquals(100, result[2]);
    }

    @Test
    public void wrongMd5EndsInTheErrorListener() throws Exception {
        download("other.apk", "0123456789abcdef0123456789abcdef");

        assertTrue(String.valueOf(result[0]), result[0] instanceof MD5Error);
    }
}
