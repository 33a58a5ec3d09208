/*
 * Runs the app inside Robolectric against a stub server. It loads the data folders from stub.data,
 * prepares the device through Host, then steps the main looper. It follows each activity start
 * inside the package and logs the others. Every screen is shot as it is left, and the server is
 * stopped at the end.
 */
package com.miratia.poe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Starts the app as Android does, with Robolectric as its host: App, then the launcher activity of the
 * manifest, the main looper run in real time, and each activity the app starts opened in turn. Saves a PNG
 * of each screen under target/screens and prints its texts. Run by the README's start command
 * (-Dstub.data=folder,... chooses the stand-in server's data).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Hard limit on the whole run, in wall-clock milliseconds.
     */
    private static final long RUN_MS = 20000;
    /**
     * The loop ends once this much real time has passed since the last screen opened, unless a
     * SplashActivity is still showing.
     */
    private static final long AFTER_LAST_SCREEN_MS = 5000;

    @Test
    public void start() throws Exception {
        List<File> data = new ArrayList<>();
        // An empty property splits into one empty entry, which is skipped, so there are no data
        // folders. The value a,,b gives the folders a and b.
        for (String dir : System.getProperty("stub.data", "").split(",")) {
            if (!dir.isEmpty()) {
                data.add(new File(dir));
            }
        }
        StubServer server = Host.startServer(data);
        Application app = RuntimeEnvironment.getApplication();
        Host.device(app);
        // The manifest's launcher intent names the first activity, which open builds by class
        // name.
        Activity activity = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long opened = System.currentTimeMillis();
        Set<View> playing = new HashSet<>();
        long end = opened + RUN_MS;
        // The loop runs while the total time is under 20 s and the time since the last open is
        // under 5 s, or while a splash is showing within 20 s. With a splash at 0 s and the next
        // screen at 3 s, it ends near 8 s.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() < opened + AFTER_LAST_SCREEN_MS
                || activity.getClass().getSimpleName().equals("SplashActivity") && System.currentTimeMillis() < end) {
            // Each step moves the looper clock 100 ms in two 50 ms slices, sleeping 50 ms of real
            // time per slice so network threads can answer.
            Host.advance(100, 50);
            // Videos started on the current screen are played once each; the set keeps a view from
            // being started twice.
            Host.playVideos(activity.getWindow().getDecorView(), playing);
            // Each call takes one intent from Robolectric's queue of started activities, so
            // several starts are handled over successive steps.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                continue;
            }
            // Only intents with an explicit component in this package are opened. Implicit ones,
            // or those for other packages, are printed and skipped.
            if (next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
                // The screen being left is shot before the next is built. Resetting opened
                // restarts the 5 s window.
                show(activity);
                activity = open(next);
                opened = System.currentTimeMillis();
            } else {
                System.out.println("== handed to another app: " + next);
            }
        }
        show(activity);
        server.stop();
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        System.out.println("== open " + intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume so that it is visible before
        // the loop continues.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    private static void show(Activity activity) throws Exception {
        File png = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        Host.shot(activity, png);
        StringBuilder texts = new StringBuilder();
        Host.texts(activity.getWindow().getDecorView(), texts);
        // The latest dialog may belong to an earlier screen, so its texts are added only while it
        // is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            texts.append("-- dialog:\n");
            Host.texts(dialog.getWindow().getDecorView(), texts);
        }
        System.out.println("== screen " + activity.getClass().getSimpleName() + " (" + png + "):\n" + texts);
    }
}
