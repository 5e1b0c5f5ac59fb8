package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.List;

import standin.AdStandIn;

/**
 * Stand-in for the CSJ SDK's ad loader: it answers by code id on the main looper (see AdStandIn).
 */
public class TTAdNative {

    public interface NativeExpressAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        AdStandIn.answer(adSlot.codeId, listener::onError,
                () -> listener.onNativeExpressAdLoad(AdStandIn.ads(adSlot.codeId, new TTNativeExpressAd(context, adSlot))));
    }

    /**
     * Banners are answered here exactly like native express ads; the CSJ SDK requests banner ads
     * instead.
     */
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadNativeExpressAd(adSlot, listener);
    }
}
