package com.qq.e.ads.nativ.express2;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.AdStandIn;

/**
 * Stand-in for one GDT express2 ad: a blue box with the word AD; a tap reports a click, its 关闭
 * control a close; a render that succeeds is followed by exposure.
 */
public class NativeExpressADData2 {
    private final String posId;
    private final View adView;
    private AdEventListener listener;

    NativeExpressADData2(Context context, String posId, int width, int height) {
        this.posId = posId;
        this.adView = AdStandIn.adView(new FrameLayout(context), 0xFF1565C0, width, height, v -> listener.onClick(), v -> listener.onAdClosed());
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void render() {
        // Exposure follows a successful render at once, even off screen; the GDT SDK reports it
        // when shown.
        AdStandIn.post(() -> {
            if (AdStandIn.renderFails(posId)) {
                listener.onRenderFail();
            } else {
                listener.onRenderSuccess();
                listener.onExposed();
            }
        });
    }

    public View getAdView() {
        return adView;
    }

    /** The stand-in holds nothing to release. */
    public void destroy() {
    }
}
