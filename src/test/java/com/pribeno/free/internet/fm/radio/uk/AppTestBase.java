/*
 * Each test class starts one Python server process and reads its port from the first line it
 * prints. The app is pointed at it through the api.url property, which MyApplication reads on
 * every request. Before each test the data directory is emptied and the property is reset, so a
 * test sees only the answers it writes with serve. Tests then drive the UI with the wait and tap
 * helpers.
 */
package com.pribeno.free.internet.fm.radio.uk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeno.free.internet.fm.radio.uk.activities.ActivitySplash;
import com.pribeno.free.internet.fm.radio.uk.activities.MainActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app from ActivitySplash under Robolectric against the API stand-in of stubs/api, which
 * serves the data files each test writes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static Process server;
    static File data;
    static String serverUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("api").toFile();
        server = new ProcessBuilder("python3", "stubs/api/api_server.py", data.getPath(), "0").start();
        // readLine blocks until the server prints its first line, so no test runs before the port
        // is known.
        serverUrl = "http://127.0.0.1:" + new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Before
    public void clearData() {
        // Deletes the previous test's answers, so each test serves only what it writes itself.
        for (File file : data.listFiles()) {
            file.delete();
        }
        // Reset before every test, because serverDown and some tests point the property elsewhere.
        System.setProperty("api.url", serverUrl);
    }

    /** Points the app at a port where nothing listens. */
    static void serverDown() {
        // Requests to this port are expected to fail, so the screens take their error paths.
        System.setProperty("api.url", "http://127.0.0.1:1");
    }

    /** Serves the JSON, written with ' for ", as the answer to the action. */
    static void serve(String action, String json) throws Exception {
        // Stored as <action>.json; for example, serve("get_ads", "{'a':1}") writes get_ads.json
        // containing {"a":1}. Every ' becomes ", so the served JSON cannot contain a literal
        // apostrophe.
        Files.writeString(new File(data, action + ".json").toPath(), json.replace('\'', '"'));
    }

    static MainActivity startApp() {
        // setup drives the splash through create, start and resume; the wait then lets its
        // requests finish until it calls finish.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        waitUntil(splash::isFinishing);
        // The splash's next Intent is taken from the shadow instead of being launched, and
        // MainActivity is built from it with whatever the splash put in it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return restart(next);
    }

    static MainActivity restart(Intent intent) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Five fixed rounds, 250 ms of fake time, let the first screen commit and send its
        // request.
        waitUntil(() -> false, 5);
        return main.get();
    }

    /** Lets the main looper and the fake clock run, and Volley's threads answer, until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        waitUntil(condition, 400);
    }

    static void waitUntil(BooleanSupplier condition, int rounds) {
        // The condition is checked before each round, so the loop returns at once if it already
        // holds. After the last round it returns without failing, so callers assert afterwards.
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            // idleFor runs the main-looper tasks due within 50 ms of fake time; the real 10 ms
            // sleep gives Volley's background threads time to post their answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    static int count(RecyclerView recyclerView) {
        return recyclerView.getAdapter().getItemCount();
    }

    /** Taps row i as a user would: MaterialRippleLayout hands its click listener to its child. */
    static void tap(RecyclerView recyclerView, int i) {
        // Three short rounds first let a recently changed list lay out its rows; getChildAt counts
        // laid-out children, not adapter positions.
        waitUntil(() -> false, 3);
        View row = recyclerView.getChildAt(i).findViewById(R.id.ripple);
        ((ViewGroup) row).getChildAt(0).performClick();
    }

    /**
     * Checks only this view's own visibility, not whether its parents are shown.
     */
    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
