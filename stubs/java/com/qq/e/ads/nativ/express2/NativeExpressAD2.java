package com.qq.e.ads.nativ.express2;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.List;

import standin.AdStandIn;

/**
 * Stand-in for the GDT SDK's express2 loader: it answers by id on the main looper (see AdStandIn).
 */
public class NativeExpressAD2 {

    public interface AdLoadListener {
        void onLoadSuccess(List<NativeExpressADData2> list);

        void onNoAD(AdError adError);
    }

    private final Context context;
    private final String posId;
    private final AdLoadListener listener;
    private int width;
    private int height;

    public NativeExpressAD2(Context context, String posId, AdLoadListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /** The ad's size in dp. */
    public void setAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Ignores the options; the GDT SDK applies them to video ads.
     */
    public void setVideoOption2(VideoOption2 videoOption2) {
    }

    /**
     * Ignores count and delivers at most one ad.
     */
    public void loadAd(int count) {
        AdStandIn.answer(posId, (code, msg) -> listener.onNoAD(new AdError(code, msg)),
                () -> listener.onLoadSuccess(AdStandIn.ads(posId, new NativeExpressADData2(context, posId, width, height))));
    }
}
