package com.zalnotix.p2p.util;

import android.app.Application;

import com.zalnotix.base.reporter.LocalReports;
import com.zalnotix.p2p.IP2PListener;
import com.zalnotix.p2p.P2PParams;
import com.zalnotix.p2p.P2PTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class P2PFileUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final P2PFileUtils utils = P2PFileUtils.INSTANCE;

    /**
     * Builds a new instance on each call, so each bad copy below breaks one field without touching
     * the others.
     */
    private static P2PParams valid() {
        return new P2PParams("ABCDEF", "127.0.0.1", 1, 9000, "/data/update.apk", 60, 3600, 100, 300);
    }

    @Test
    public void paramsAreCheckedFieldByField() throws Exception {
        assertTrue(P2PDownloaderUtils.INSTANCE.checkP2PParams(valid()));
        assertFalse(P2PDownloaderUtils.INSTANCE.checkP2PParams(null));
        List<P2PParams> bad = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            bad.add(valid());
        }
        bad.get(0).path = "/data/update";
        bad.get(1).fileId = " 0 ";
        bad.get(2).trackIp = "";
        bad.get(3).trackId = 0;
        bad.get(4).trackPort = -1;
        bad.get(5).noData = 0;
        bad.get(6).timeout = 0;
        // Listed in the order the copies above were broken, so index i pairs copy i with the field
        // its failure message must name.
        String[] fields = {"path", "fileId", "trackIp", "trackId", "trackPort", "noData", "timeout"};
        for (int i = 0; i < fields.length; i++) {
            assertFalse(fields[i], P2PDownloaderUtils.INSTANCE.checkP2PParams(bad.get(i)));

            // a task with listeners hears start, then the failure naming the field
            final List<String> events = new ArrayList<>();
            P2PTask task = new P2PTask(bad.get(i)).addListener(new IP2PListener.Stub() {
                @Override public void onStartTask() { events.add("start"); }
                @Override public void onProgress(int progress) { }
                @Override public void onCancel() { }
                @Override public void onSuccess(String path) { }
                @Override public void onFail(String msg) { events.add(msg); }
            });
            assertFalse(P2PDownloaderUtils.INSTANCE.checkP2PTask(task));
            assertEquals("start", events.get(0));
            assertTrue(events.get(1), events.get(1).startsWith("P2PParams " + fields[i] + " is"));
        }
        // A valid task with no listener attached also passes.
        assertTrue(P2PDownloaderUtils.INSTANCE.checkP2PTask(new P2PTask(valid())));
    }

    @Test
    public void rangeSetAndSeekFilesDescribeTheDataFile() throws Exception {
        File dir = app.getFilesDir();
        File rangeSet = new File(dir, "update.RangeSet");
        utils.createRangeSet(rangeSet, 0x0102);
        // An 8-byte little-endian 1 comes first, then the size as a 4-byte little-endian int:
        // 0x0102 is written 02 01 00 00.
        assertArrayEquals(new byte[]{1, 0, 0, 0, 0, 0, 0, 0, 2, 1, 0, 0}, Files.readAllBytes(rangeSet.toPath()));
        utils.createRangeSet(rangeSet, 7); // an existing one is kept
        assertEquals(12, rangeSet.length());

        // 64 KiB + 3 bytes: two blocks, each with the MD5 of its bytes after the 8-byte header
        byte[] data = new byte[65536 + 3];
        Arrays.fill(data, (byte) 7);
        File apk = new File(dir, "update.apk");
        Files.write(apk.toPath(), data);
        P2PParams params = valid();
        params.path = apk.getAbsolutePath();
        utils.createSeekFile(new P2PTask(params));

        // The seek file sits beside the data file, named after it with .Seek in place of .apk.
        byte[] seek = Files.readAllBytes(new File(dir, "update.Seek").toPath());
        assertEquals(8 + 2 * 16, seek.length);
        // The header holds the data length 65539 = 0x00010003 as a 4-byte little-endian int (03 00
        // 01 00), then the block count 2.
        assertArrayEquals(new byte[]{3, 0, 1, 0, 2, 0, 0, 0}, Arrays.copyOf(seek, 8));
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        assertArrayEquals(md5.digest(Arrays.copyOf(data, 65536)), Arrays.copyOfRange(seek, 8, 24));
        // The short last block is hashed over its 3 bytes alone, with no padding to 64 KiB.
        assertArrayEquals(md5.digest(new byte[]{7, 7, 7}), Arrays.copyOfRange(seek, 24, 40));

        assertTrue(utils.checkP2PFile(apk.getAbsolutePath()));
        assertTrue(utils.createCompleteFile(apk.getAbsolutePath()));
        // deleteFile removes the data file together with its .RangeSet, .Seek and .complete files.
        assertTrue(utils.deleteFile(apk.getAbsolutePath()));
        assertFalse(apk.exists() || rangeSet.exists() || new File(dir, "update.Seek").exists() || new File(dir, "update.complete").exists());
        assertFalse(utils.checkP2PFile(apk.getAbsolutePath()));
    }

    @Test
    public void withoutTheLibraryAssetTheCopyDoesNotSucceed() {
        SPUtils.saveSoVersion(app, 0);
        assertFalse(utils.initAssetsFile(app)); // first start: copy attempted, nothing to copy
        // The version 10001 is saved even though the copy failed, and the next call must still
        // report false.
        assertEquals(10001, SPUtils.getSoVersionSP(app).getInt("version", 0));
        assertFalse(utils.initAssetsFile(app)); // same version, asset still missing
    }
}
