package com.brinerex.spazioit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared set-up of the app's tests: a fresh ABService, the stand-in backend of stubs/backend
 * started once per run on the port of app_base_url (and stopped when the run ends).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static Process backend;

    Context context;

    @Before
    public void setUpAppAndBackend() throws Exception {
        // Clears the singleton so no descriptor or user cached by an earlier test leaks in.
        ABService.instance = null;
        context = RuntimeEnvironment.getApplication();
        URI base = URI.create(context.getString(R.string.app_base_url));
        // The static field keeps one backend process for the whole JVM run. Nothing is started
        // when something already listens on the port.
        if (backend == null && !reachable(base)) {
            backend = new ProcessBuilder("python3", "stubs/backend/server.py", String.valueOf(base.getPort()))
                    .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
            // Stopped only at JVM exit, since no per-class teardown stops it.
            Runtime.getRuntime().addShutdownHook(new Thread(backend::destroy));
            // Blocks until the port accepts connections, so the first request does not fail.
            waitFor(() -> reachable(base));
        }
    }

    private static boolean reachable(URI base) {
        // A plain TCP connect. Success means something listens on the port, not that it is this
        // backend.
        try (Socket socket = new Socket(base.getHost(), base.getPort())) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main Looper, where Retrofit delivers its replies, until done holds. */
    static void waitFor(BooleanSupplier done) {
        // A 15 s cap: the assertion fails the test instead of letting it hang.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // The pause lets Retrofit's background thread make progress between two runs of
                // the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The menu on the bundled descriptor, as MenuActivity shows it on a first offline start. */
    MenuActivity menu() {
        // setup() runs create, start and resume, so onResume reads the stored user too.
        return Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    /** Taps the menu entry at position and returns the screen it starts. */
    static Intent tap(MenuActivity menu, int position) {
        GridView grid = (GridView) menu.findViewById(R.id.grid);
        // Building the cell and clicking it runs the adapter's listener without a grid layout
        // pass. getNextStartedActivity consumes the intent it returns.
        grid.getAdapter().getView(position, null, grid).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    /** Drops the button colours from the descriptor, as a descriptor from the backend may lack them. */
    void dropButtonColours() throws Exception {
        // Loaded first, so the removal changes the descriptor ABService keeps and the screens read
        // later.
        ABService.getInstance().loadAppDescriptor(context);
        ABService.getInstance().getAppDescriptor().getJSONObject("app").remove("button_bg_color");
        ABService.getInstance().getAppDescriptor().getJSONObject("app").remove("button_color");
    }

    /** The "content" of the bundled descriptor's entry with that id. */
    JSONObject content(String id) throws Exception {
        ABService.getInstance().loadAppDescriptor(context);
        return ABService.getInstance().getVoiceFromId(id).getJSONObject("content");
    }
}
