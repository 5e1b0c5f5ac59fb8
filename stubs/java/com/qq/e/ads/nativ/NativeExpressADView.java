package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import standin.AdStandIn;

/**
 * Stand-in for a GDT native express ad view: a blue box with the word AD; a tap reports a click,
 * its 关闭 control a close; a render that succeeds is followed by exposure.
 */
public class NativeExpressADView extends FrameLayout {
    private final String posId;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize adSize, String posId, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.posId = posId;
        this.listener = listener;
        AdStandIn.adView(this, 0xFF1565C0, adSize.width, adSize.height, v -> listener.onADClicked(this), v -> listener.onADClosed(this));
    }

    public void render() {
        AdStandIn.post(() -> {
            // Exposure follows a successful render at once, even off screen; the GDT SDK reports
            // it when shown.
            if (AdStandIn.renderFails(posId)) {
                listener.onRenderFail(this);
            } else {
                listener.onRenderSuccess(this);
                listener.onADExposure(this);
            }
        });
    }
}
