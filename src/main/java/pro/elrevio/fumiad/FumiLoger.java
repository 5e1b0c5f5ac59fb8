/*
 * Sends SDK error logs to Log.e behind one static switch that starts open; setIsLogOpen(false)
 * silences every later call.
 */
package pro.elrevio.fumiad;

import android.util.Log;

/**
 * The SDK's log: open until the app switches it off.
 */
public final class FumiLoger {
    private static boolean sIsLogOpen = true;

    private FumiLoger() {
    }

    public static void setIsLogOpen(boolean isLogOpen) {
        sIsLogOpen = isLogOpen;
    }

    public static void e(String tag, String msg) {
        if (sIsLogOpen) {
            Log.e(tag, msg);
        }
    }
}
