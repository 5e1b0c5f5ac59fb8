/*
 * Base class for the SDK tests. It keeps one FumiServer per test class. start initialises FuMiAd
 * against that server and builds a fresh activity whose content is an empty FrameLayout. All three
 * listener interfaces write to one events list, so a subclass passes this to any load call and
 * asserts the exact event sequence.
 */
package pro.elrevio.fumiad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import fumiserver.FumiServer;

/**
 * Runs the SDK against the FuMi server stand-in and records what reaches the app's listener.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTest implements FuMiSplashListener, FumiBannerListener, FumiNativeListener {
    static FumiServer server;
    /**
     * Strings in arrival order, such as "show", "click" and "complete true ..."; tests clear the
     * list between loads.
     */
    final List<String> events = new ArrayList<>();
    Activity activity;
    FrameLayout parent;

    @BeforeClass
    public static void startServer() throws IOException {
        server = new FumiServer(new File("stubs/server/data"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Initialises the SDK for appId through the stand-in, and shows an activity whose content is parent. */
    void start(String appId) {
        FuMiAd.sServerUrl = server.url();
        // Cleared first, so the wait below sees this init's config and not one left over from an
        // earlier test.
        FuMiAd.sConfig = null;
        FuMiAd.init(RuntimeEnvironment.getApplication(), appId);
        waitFor(() -> FuMiAd.sConfig != null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    /**
     * Idles the main looper so posted callbacks run, parking 10 ms between checks for at most 10
     * s. The final assert fails the test on a timeout.
     */
    static void waitFor(BooleanSupplier done) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000L);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for an event that begins with prefix, then lets whatever follows it arrive. */
    void waitForEvent(String prefix) {
        waitFor(() -> events.stream().anyMatch(event -> event.startsWith(prefix)));
        // Waiting 100 ms more and then idling once lets later events arrive, so assertions on the
        // whole list see them.
        LockSupport.parkNanos(100_000_000L);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onAdShow() {
        events.add("show");
    }

    @Override
    public void onAdClick() {
        events.add("click");
    }

    @Override
    public void onAdClose() {
        events.add("close");
    }

    @Override
    public void onComplete(boolean success, String message) {
        events.add("complete " + success + " " + message);
    }

    @Override
    public void onError(String message) {
        events.add("error " + message);
    }
}
