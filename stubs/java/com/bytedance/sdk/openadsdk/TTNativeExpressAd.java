package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.AdStandIn;

/**
 * Stand-in for one CSJ express ad: a green box with the word AD, of the size asked; a tap on it
 * reports a click.
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final Context context;
    private final AdSlot adSlot;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * This stub never calls onAdShow, while the CSJ SDK reports it once the ad is shown.
     */
    public void render() {
        AdStandIn.post(() -> {
            View view = AdStandIn.adView(new FrameLayout(context), 0xFF2E7D32, adSlot.width, adSlot.height, v -> listener.onAdClicked(v, 2), null);
            if (AdStandIn.renderFails(adSlot.codeId)) {
                listener.onRenderFail(view, "render fail", 107);
            } else {
                listener.onRenderSuccess(view, adSlot.width, adSlot.height);
            }
        });
    }
}
