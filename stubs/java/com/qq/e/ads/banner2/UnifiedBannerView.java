package com.qq.e.ads.banner2;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

import standin.AdStandIn;

/**
 * Stand-in for the GDT SDK's banner: once loaded (by id, on the main looper, see AdStandIn) it holds a
 * blue box with the word AD, the parent's width; a tap on the box reports a click.
 */
public class UnifiedBannerView extends FrameLayout {
    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        // Reports exposure at once, on screen or not; the GDT SDK waits until the banner shows.
        AdStandIn.answer(posId, (code, msg) -> listener.onNoAD(new AdError(code, msg)), () -> {
            addView(AdStandIn.adView(new FrameLayout(getContext()), 0xFF1565C0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, v -> listener.onADClicked(), null));
            listener.onADExposure();
        });
    }
}
