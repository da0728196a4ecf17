package com.welrania.haohuimai;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lordara.base.nhttp.RequestManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import fi.iki.elonen.SimpleWebServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the README's start command: Robolectric creates MainApplication from the manifest, this
 * launches the launcher activity, serves stubs/www on 127.0.0.1:8765 (the URLs of the local-data assets), then
 * reads remote-control keys from standard input ("DPAD_DOWN", "hold DPAD_LEFT 5", "shot FILE.png") and after each
 * one prints the resumed activity and the texts it shows. Started by JUnitCore, see the README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = RemoteControl.TV)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RemoteControl {
    /** A 1920x1080 TV screen. */
    public static final String TV = "w960dp-h540dp-land-television-xhdpi";
    static final int PORT = 8765;

    /**
     * The head is the resumed activity: push and peek both work on the front.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private SimpleWebServer server;
    private int toastsSeen;
    /**
     * This is a System.nanoTime deadline; settle keeps running until it passes.
     */
    private long loadingUntil;
    private final Map<VideoView, String> sources = new HashMap<>();
    /**
     * These maps hold one player per VideoView, made when that view is given a new source.
     */
    private final Map<VideoView, MediaPlayer> players = new HashMap<>();
    private final Set<VideoView> ended = new HashSet<>();

    @Test
    public void run() throws Exception {
        // The system property -Dlocal=true turns local-data mode on.
        start(Boolean.getBoolean("local"));
        System.out.println(describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The loop ends at the end of input or once the last activity has finished.
        for (String line; (line = in.readLine()) != null && !stack.isEmpty(); ) {
            if (line.trim().isEmpty()) continue;
            command(line.trim());
            System.out.println(describe());
        }
        stop();
    }

    /** Serves stubs/www, switches local-data mode on if asked, and launches the manifest's launcher activity. */
    public void start(boolean localData) throws Exception {
        // The last argument makes the server quiet, keeping its request log off standard output.
        server = new SimpleWebServer("127.0.0.1", PORT, new File("stubs/www"), true);
        server.start();
        RequestManager.INSTANCE.setRequestAssertData(localData);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false); // a TV has no touch screen
        // Every source reports a 60 s duration and prepares with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        Context app = RuntimeEnvironment.getApplication();
        // As Android does, a bind to one of the app's services gets that service's binder.
        for (ServiceInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services) {
            Intent intent = new Intent().setClassName(app, info.name);
            // The service is only created, never started; its onBind result is what binders
            // receive.
            Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create().get();
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                    intent, intent.getComponent(), service.onBind(intent));
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        launch(main.setClassName(app, launcher.activityInfo.name));
        // This gives the launcher screen three seconds to load before the first description.
        settle(3000);
    }

    public void stop() {
        if (server != null) server.stop();
    }

    /** One line of input: a key name (KeyEvent.KEYCODE_ without its prefix), "hold KEY N" or "shot FILE.png". */
    public void command(String line) throws Exception {
        // The line is already trimmed, so word[0] is never empty.
        String[] word = line.split("\\s+");
        if (word[0].equals("shot")) {
            shot(new File(word[1]));
        } else if (word[0].equals("hold")) {
            // "hold KEY" without a count sends 5 downs.
            press(word[1], word.length > 2 ? Integer.parseInt(word[2]) : 5);
        } else {
            press(word[0], 1);
        }
    }

    /** Key down (repeated while held), key up, to the focused window, then lets the app run. */
    public void press(String name, int downs) throws IllegalAccessException, IOException {
        int code;
        try {
            // Names are case-insensitive: "dpad_down" resolves to KEYCODE_DPAD_DOWN.
            code = KeyEvent.class.getField("KEYCODE_" + name.toUpperCase()).getInt(null);
        } catch (NoSuchFieldException e) {
            System.out.println("unknown key " + name);
            return;
        }
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < downs; i++) {
            // Downs after the first are repeats, with repeat count i, and only the first repeat
            // carries FLAG_LONG_PRESS, as on a device.
            int flags = i == 1 ? KeyEvent.FLAG_LONG_PRESS : 0;
            dispatch(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, code, i, 0, -1, 0, flags));
            // A held key waits 100 ms between repeats; a single press sends its up at once.
            settle(downs > 1 ? 100 : 0);
        }
        dispatch(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        // This waits 800 ms after the up so screens started by the key can appear.
        settle(800);
    }

    /** As the window manager does: the dialog over the activity, if any, else the activity has the focused window. */
    private View focusedWindow() {
        Dialog dialog = dialog();
        return (dialog != null ? dialog.getWindow() : current().getWindow()).getDecorView();
    }

    /**
     * The latest dialog showing on the current activity, or as a system alert (its context leads to no activity):
     * one shown on another activity counts only while that one is current.
     */
    private Dialog dialog() {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) owner = ((ContextWrapper) owner).getBaseContext();
            // Later matches overwrite earlier ones, so the last shown dialog that qualifies is
            // returned.
            if (dialog.isShowing() && (owner == current() || !(owner instanceof Activity))) found = dialog;
        }
        return found;
    }

    private void dispatch(KeyEvent event) {
        if (stack.isEmpty()) return;
        View window = focusedWindow();
        // A window that never had focus is given it first, as the window manager would for the top
        // window.
        if (!window.hasWindowFocus()) window.getViewRootImpl().windowFocusChanged(true);
        window.getViewRootImpl().dispatchInputEvent(event);
    }

    /** Runs the main looper for about as long in virtual time as it waits for background threads in real time. */
    private void settle(long millis) throws IOException {
        long end = System.nanoTime() + millis * 1_000_000L;
        do {
            // Each step moves 20 ms of virtual time and then sleeps 20 ms of real time, keeping
            // the two clocks roughly in step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the settling early.
                return;
            }
        } while (System.nanoTime() < Math.max(end, loadingUntil));
    }

    /** The host's part of the activity stack: starts what the app started, destroys what it finished. */
    private void follow() throws IOException {
        // Videos are checked on every step so completions are reported while time runs.
        if (!stack.isEmpty()) prepareVideos(current().getWindow().getDecorView());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An intent with no component names no class of this app, so it is only printed.
        if (next != null && next.getComponent() != null) {
            launch(next);
        } else if (next != null) {
            System.out.println("started " + next); // for another app, such as the package installer
        }
        // The loop iterates over a copy because it removes entries from the stack.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(stack)) {
            if (!controller.get().isFinishing()) continue;
            boolean top = controller == stack.peek();
            stack.remove(controller);
            (top ? controller.pause().stop() : controller).destroy();
            if (top && !stack.isEmpty()) {
                Activity back = stack.peek().get();
                ShadowActivity.IntentForResult asked = shadowOf(back).getNextStartedActivityForResult();
                // A result goes back only if the activity below asked for one.
                if (asked != null) {
                    shadowOf(back).receiveResult(asked.intent, shadowOf(controller.get()).getResultCode(),
                            shadowOf(controller.get()).getResultIntent());
                }
                if (!back.isFinishing()) stack.peek().restart().resume(); // else this loop removes it next
            }
        }
    }

    /**
     * The media engine's part: a VideoView is reported prepared for each source that it is given, and complete
     * each time it plays to the end of the player's duration. It then stops, and started again plays from the start.
     */
    private void prepareVideos(View view) throws IOException {
        if (view instanceof VideoView) {
            VideoView video = (VideoView) view;
            ShadowVideoView shadow = shadowOf(video);
            String source = shadow.getVideoURIString();
            // put runs only once there is a source and a listener; it returns the old source, so a
            // video is prepared once per new source.
            if (source != null && shadow.getOnPreparedListener() != null && !source.equals(sources.put(video, source))) {
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(source);
                player.prepare();
                players.put(video, player);
                shadow.getOnPreparedListener().onPrepared(player);
            }
            MediaPlayer player = players.get(video);
            // Below the 60 s duration, or with no player yet, the video has not ended.
            if (player == null || video.getCurrentPosition() < player.getDuration()) {
                ended.remove(video);
            } else if (video.isPlaying() && ended.remove(video)) {
                video.seekTo(0);
            } else if (video.isPlaying()) {
                ended.add(video);
                video.pause();
                if (shadow.getOnCompletionListener() != null) shadow.getOnCompletionListener().onCompletion(player);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) prepareVideos(((ViewGroup) view).getChildAt(i));
        }
    }

    private void launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The covered activity is paused and stopped before the new one starts.
            if (!stack.isEmpty()) stack.peek().pause().stop();
            stack.push(Robolectric.buildActivity(type, intent).setup());
            loadingUntil = System.nanoTime() + 2_000_000_000L; // a new screen gets two seconds to load its data
        } catch (ClassNotFoundException e) {
            System.out.println("no activity " + intent.getComponent());
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** The resumed activity's class and the texts that it (and a dialog over it) shows. */
    public String describe() {
        if (stack.isEmpty()) return "(the app has closed)";
        StringBuilder out = new StringBuilder("== " + current().getClass().getSimpleName());
        texts(current().getWindow().getDecorView(), out);
        Dialog dialog = dialog();
        if (dialog != null) {
            out.append("\n  [dialog]");
            texts(dialog.getWindow().getDecorView(), out);
        }
        View focus = focusedWindow().findFocus();
        if (focus != null) {
            StringBuilder inside = new StringBuilder();
            texts(focus, inside);
            // Package id 0x7f marks the app's own resources; a view with no id (-1) has 0xff there
            // and shows its class name.
            out.append("\n  focus: ").append((focus.getId() >>> 24) == 0x7f ? focus.getResources().getResourceEntryName(focus.getId())
                    : focus.getClass().getSimpleName()).append(inside.toString().replace("\n ", ""));
        }
        Toast toast = ShadowToast.getLatestToast();
        // Only a toast shown since the last description is printed.
        if (toast != null && ShadowToast.shownToastCount() > toastsSeen) {
            out.append("\n  toast:");
            if (toast.getView() != null) texts(toast.getView(), out);
            else out.append(" ").append(ShadowToast.getTextOfLatestToast());
            toastsSeen = ShadowToast.shownToastCount();
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        // GONE and INVISIBLE views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private void shot(File file) throws Exception {
        View root = current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Dialog dialog = dialog();
        // The dialog is drawn after the activity, so it appears over it in the same bitmap.
        if (dialog != null) dialog.getWindow().getDecorView().draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file);
    }
}
