package com.miratia.poe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The stand-in server for one test, with a data folder of the test's own in front of stubs/data, on a
 * phone-like device (Host.device).
 */
public class Stub extends ExternalResource {
    public File dir;
    public StubServer server;

    @Override
    protected void before() throws IOException {
        dir = Files.createTempDirectory("stub").toFile();
        server = Host.startServer(Collections.singletonList(dir));
        Host.device(RuntimeEnvironment.getApplication());
    }

    /** Serves this file (ads.json, pangolin.json, ...) instead of the one in stubs/data; quotes may be '. */
    public Stub put(String name, String json) throws IOException {
        Files.write(new File(dir, name).toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** The URLs asked for that hold this text. */
    public List<String> asked(String part) {
        List<String> found = new ArrayList<>();
        for (String url : new ArrayList<>(server.requests())) {
            if (url.contains(part)) {
                found.add(url);
            }
        }
        return found;
    }

    public boolean waitFor(String part) throws InterruptedException {
        return Host.until(() -> !asked(part).isEmpty(), 5000);
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Installs an app whose activity takes this deeplink. */
    public static void appFor(String deeplink) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.reader";
        app.activityInfo.name = "com.example.reader.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(deeplink)), app);
    }
}
