package com.lordara.base.version;

import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lordara.base.R;
import com.lordara.base.app.BaseActivity;
import com.lordara.base.nhttp.RequestManager;
import com.lordara.base.util.AppInfoUtils;
import com.lordara.base.util.FileUtils;
import com.lordara.base.util.ShellUtils;
import com.lordara.base.version.bean.AppVInfo;
import com.lordara.base.version.dialog.VersionDebugDialog;
import com.lordara.base.version.dialog.VersionUpdateDialog;
import com.lordara.base.version.helper.HostConfig;
import com.lordara.base.version.helper.UpdateFileUtils;
import com.lordara.base.version.helper.VersionPrefs;
import com.lordara.base.version.listener.DefaultCheckResultListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import fi.iki.elonen.NanoHTTPD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update jobs; in local-data mode the check answers from assets/vcheckrequest.json. */
@RunWith(RobolectricTestRunner.class)
public class VersionUpdateTest {

    /**
     * A bare BaseActivity to hold the dialogs and take key events.
     */
    public static class Screen extends BaseActivity {
        @Override
        protected String getPageName() {
            return "screen";
        }
    }

    private static final byte[] APK = "bytes standing in for the update package".getBytes();

    private final Application app = RuntimeEnvironment.getApplication();
    private Screen screen;
    private NanoHTTPD server;
    private AppVInfo found;
    private final List<String> served = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // VService bound as VManager binds it (Robolectric hands out the binder of a created service)
        Intent intent = new Intent(app, VService.class);
        // Registered before VManager.init, which binds the service.
        IBinder binder = Robolectric.buildService(VService.class, intent).create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VService.class), binder);
        // Reset in tearDown, as RequestManager.INSTANCE outlives the test.
        RequestManager.INSTANCE.setRequestAssertData(true);
        // the app's own init (on its executor) has stored the host before this test's init
        waitUntil(() -> HostConfig.getHost(app) != null);
        VManager.INSTANCE.init(app, null);
        screen = Robolectric.setupActivity(Screen.class);
        server = new NanoHTTPD("127.0.0.1", 0) {
            @Override
            public Response serve(IHTTPSession session) {
                served.add(session.getUri());
                return newFixedLengthResponse(Response.Status.OK, "application/octet-stream", new ByteArrayInputStream(APK), APK.length);
            }
        };
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
        RequestManager.INSTANCE.setRequestAssertData(false);
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Up to 200 rounds of 100 ms on the main looper and 20 ms real time; the final assert
        // fails if the condition never held.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    private static String md5(byte[] bytes) throws Exception {
        // BigInteger(1, ...) keeps the digest positive; %032x keeps leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    /** The manual check (VManager.manualCheck), with the package served from this machine. */
    private VersionUpdateDialog check(final String md5) throws Exception {
        VManager.INSTANCE.check(new DefaultCheckResultListener(screen) {
            @Override
            public void onVersionFound(AppVInfo info) {
                found = info;
                // The server answers every path with APK, so only the md5 decides whether the
                // download passes.
                info.download = "http://127.0.0.1:" + server.getListeningPort() + "/" + md5 + ".apk";
                info.md5 = md5;
                // The default listener shows the update dialog.
                super.onVersionFound(info);
            }
        });
        // The check answers asynchronously.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        return (VersionUpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionShowsDialogAndIsRemembered() throws Exception {
        VersionUpdateDialog dialog = check(md5(APK));
        assertTrue(dialog.isShowing());
        assertEquals(found.versionName, ((TextView) dialog.findViewById(R.id.version_version)).getText().toString());
        int current = AppInfoUtils.getVersionCode(app);
        // The found version must be newer than the installed one and is stored as the latest.
        assertTrue(found.versionCode > current);
        assertEquals(found.versionCode, VersionPrefs.getLatestVersion(app));
        // the installed version is stored once at start, so the next start reports no update
        assertEquals(current, VersionPrefs.getOldVersion(app));
    }

    /** Over HTTP the answer cannot be decoded (its key material is blank): the check ends in onNoVersion. */
    @Test
    public void checkOverHttpEndsInNoVersion() throws Exception {
        // This test goes to the network; tearDown turns the mode off again as well.
        RequestManager.INSTANCE.setRequestAssertData(false);
        VManager.INSTANCE.init(app, new VCheckRequest.Builder().setApi("v2/update/app")
                .setDomainName("127.0.0.1:" + server.getListeningPort()));
        final boolean[] noVersion = {false};
        VManager.INSTANCE.check(new DefaultCheckResultListener(screen) {
            @Override
            public void onNoVersion() {
                noVersion[0] = true;
            }
        });
        waitUntil(() -> noVersion[0]);
        assertTrue(served.contains("/v2/update/app"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
    }

    @Test
    public void okDownloadsChecksMd5RemovesOldFilesAndInstalls() throws Exception {
        // An empty leftover .vtd file in the update directory; the install path must remove it.
        File old = new File(UpdateFileUtils.prepareUpdateDir(app), "old.vtd");
        new FileOutputStream(old).close();
        check(md5(APK)).findViewById(R.id.version_ok).performClick();

        // The install intent comes only after the download and its MD5 check.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The intent's data path is the downloaded file itself.
        File apk = new File(install.getData().getPath());
        assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
        assertEquals(apk.getParentFile(), old.getParentFile());
        assertFalse(old.exists());
    }

    @Test
    public void wrongMd5ReportsFailureAndInstallsNothing() throws Exception {
        final List<String> status = new ArrayList<>();
        // Registered before the click, so the status broadcast is not missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                status.add(intent.getStringExtra("status"));
            }
        }, new IntentFilter(VersionDebugDialog.statusAction));
        // Well-formed, but not the MD5 of APK.
        check("0123456789abcdef0123456789abcdef").findViewById(R.id.version_ok).performClick();

        waitUntil(() -> status.contains("md5 check fail"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The key sequence of kp_vddialog (d-pad up reads as 2) opens the debug dialog; its button checks. */
    @Test
    public void keySequenceOpensDebugDialogWhoseButtonChecks() throws Exception {
        // Reads as 2 0 2 0 2 0 2 0. Each key goes down and up, as in a real press.
        for (int key : new int[]{KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_0,
                KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0}) {
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        Dialog debug = ShadowDialog.getLatestDialog();
        assertTrue(debug instanceof VersionDebugDialog);
        assertTrue(debug.isShowing());

        debug.findViewById(R.id.debug_update).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The same debug dialog shown a second time gets the status again and dismisses again. */
    @Test
    public void debugDialogShownAgainGetsStatus() {
        // One dialog shown twice: a status must still arrive after dismiss and show again.
        VersionDebugDialog debug = new VersionDebugDialog(screen);
        for (String status : new String[]{"40", "80"}) {
            debug.show();
            app.sendBroadcast(new Intent(VersionDebugDialog.statusAction).putExtra("status", status));
            // Delivers the broadcast.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("UPDATE STATUS : " + status, ((TextView) debug.findViewById(R.id.update_status)).getText().toString());
            debug.dismiss();
        }
    }

    /** The writability probe keeps a user's file named temp; a directory asked to be made afresh is emptied and made. */
    @Test
    public void cacheProbeKeepsUserFileAndDirectoryIsMadeAfresh() throws Exception {
        File temp = new File(app.getCacheDir(), "temp");
        Files.write(temp.toPath(), APK);
        // With a file already named temp, the probe answers false and leaves the file as it was.
        assertFalse(UpdateFileUtils.isInternalCacheWritable(app));
        assertArrayEquals(APK, Files.readAllBytes(temp.toPath()));

        File dir = new File(app.getCacheDir(), "afresh");
        assertTrue(new File(dir, "old").mkdirs());
        // The path names a file. Its parent, afresh, is emptied and made, so it holds neither old
        // nor new.vtd.
        assertTrue(FileUtils.createDirectory(new File(dir, "new.vtd").getPath(), true));
        assertEquals(0, dir.list().length);
    }

    /** The chmod shell (ShellUtils) reads a command's output while it runs, so output past a pipe's size ends. */
    @Test(timeout = 30000)
    public void shellCommandWithLongOutputEnds() {
        // seq 100000 writes 588,895 bytes to each stream, far past a pipe's buffer; unread output
        // would block the command until the timeout.
        ShellUtils.CommandResult result = ShellUtils.execCommands(new String[]{"seq 100000", "seq 100000 >&2"}, false, true);
        assertEquals(0, result.exitCode);
        // Lines are joined without a separator, so the last two numbers read "99999100000".
        assertTrue(result.successMsg.endsWith("99999100000"));
        // The second command writes the same text to stderr.
        assertEquals(result.successMsg, result.errorMsg);
    }
}
