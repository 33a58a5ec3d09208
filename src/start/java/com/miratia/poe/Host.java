package com.miratia.poe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * The host's part under Robolectric: the stand-in server reached through the JVM's HTTP proxy setting,
 * the main looper run against the clock, and screens saved as PNGs.
 */
public class Host {

    /** Starts the stand-in server on a free port of this machine and points the JVM's HTTP(S) proxy at it. */
    public static StubServer startServer(List<File> dataDirs) throws IOException {
        StubServer server = StubServer.start(0, dataDirs);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tunnelPort()));
        return server;
    }

    /**
     * Makes the device a phone's: frames drawn on the display's clock (so animations take their time), a
     * Download folder inside external storage, and a wifi network.
     */
    public static void device(Context context) {
        ShadowChoreographer.setPaused(true);
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // a new process: FileProvider keeps the roots of the last one (another test's storage) in a static
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    /** Runs the main looper for ms of its clock, letting the network threads answer between steps. */
    public static void advance(long ms, long realMsPerStep) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(realMsPerStep);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - t)));
        }
    }

    /**
     * Runs the main looper until the condition holds, moving its clock a frame at a time while it waits
     * (a scheduled traversal holds back other messages until the next frame).
     */
    public static boolean until(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Runs the main looper until its clock reads uptimeMs. */
    public static void advanceTo(long uptimeMs) throws InterruptedException {
        advance(uptimeMs - SystemClock.uptimeMillis(), 0);
    }

    /** Draws frames a second apart, as the display would, so that animations run, and saves the last. */
    public static void shot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        for (int frame = 0; frame < 3; frame++) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            root.draw(new Canvas(bitmap));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Plays what a started VideoView holds, as the device's media player would: it prepares and renders. */
    public static void playVideos(View view, Set<View> playing) {
        if (view instanceof VideoView && !playing.contains(view)
                && shadowOf((VideoView) view).getCurrentVideoState() == ShadowVideoView.START
                && shadowOf((VideoView) view).getOnPreparedListener() != null) {
            playing.add(view);
            MediaPlayer player = new MediaPlayer();
            shadowOf((VideoView) view).getOnPreparedListener().onPrepared(player);
            shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                playVideos(((ViewGroup) view).getChildAt(i), playing);
            }
        }
    }

    /** The texts of the shown views, in order. */
    public static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
