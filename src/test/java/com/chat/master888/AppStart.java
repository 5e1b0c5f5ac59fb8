/*
 * Boots the app end to end without asserting anything. FumiServer serves the stored data and the
 * SDK's server URL is pointed at it. MainActivity is then launched, and the test waits up to 10 s
 * for the config before printing it.
 */
package com.chat.master888;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

import fumiserver.FumiServer;
import pro.elrevio.fumiad.FuMiAd;

/**
 * The app's start (mvn -q test -Dtest=AppStart): the FuMi server stand-in on 127.0.0.1, the SDK
 * pointed at it, and MainActivity launched under Robolectric, its host. Prints the log (the
 * analytics calls among it) and the config the SDK received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Sends Robolectric's log to stdout, so the SDK's log lines and the analytics lines print.
        ShadowLog.stream = System.out;
        FumiServer server = new FumiServer(new File("stubs/server/data"));
        FuMiAd.sServerUrl = server.url();
        Robolectric.buildActivity(MainActivity.class).setup();
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (FuMiAd.sConfig == null && System.nanoTime() < deadline) {
            // Idling runs whatever was posted to the main looper, such as AdStatistics callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(10_000_000L);
        }
        // Prints null for the config if the deadline passed.
        System.out.println("FuMi config for " + FuMiAd.sAppId + ": " + FuMiAd.sConfig);
        server.stop();
    }
}
