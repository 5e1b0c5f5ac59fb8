package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.List;

import standin.AdStandIn;

/**
 * Stand-in for the GDT SDK's older native express API: it answers by id on the main looper (see
 * AdStandIn).
 */
public class NativeExpressAD {

    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> list);

        void onNoAD(AdError adError);

        void onADClicked(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onRenderFail(NativeExpressADView view);
    }

    private final Context context;
    private final ADSize adSize;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Ignores policy; the GDT SDK applies it to video ads.
     */
    public void setVideoPlayPolicy(int policy) {
    }

    /**
     * Ignores count and delivers at most one view; the GDT SDK loads up to count ads.
     */
    public void loadAD(int count) {
        AdStandIn.answer(posId, (code, msg) -> listener.onNoAD(new AdError(code, msg)),
                () -> listener.onADLoaded(AdStandIn.ads(posId, new NativeExpressADView(context, adSize, posId, listener))));
    }
}
