package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng analytics: each call is written to the log (tag MobclickAgent).
 */
public final class MobclickAgent {
    private MobclickAgent() {
    }

    /**
     * Only logs; the Umeng SDK records session statistics instead.
     */
    public static void onResume(Context context) {
        Log.i("MobclickAgent", "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.i("MobclickAgent", "onPause " + context.getClass().getName());
    }
}
