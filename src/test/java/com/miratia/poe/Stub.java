package com.miratia.poe;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The stand-in server for one test, with a data folder of the test's own in front of stubs/data, on a
 * phone-like device (Host.device).
 */
public class Stub {
    public final File dir;
    public final StubServer server;

    public Stub() throws IOException {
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

    public void stop() {
        server.stop();
    }
}
