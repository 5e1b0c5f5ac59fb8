package pro.elrevio.fumiad;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;

import pro.elrevio.fumiadrelease.AdStatistics;
import pro.elrevio.fumiadrelease.AdUtils;

/**
 * Requests one banner ad sized to val$parent.
 */
public final class FuMiAd$6 implements Runnable {

    public final ViewGroup val$parent;
    public final Activity val$activity;
    public final boolean val$isFirst;
    public final FumiBannerListener val$listener;

    public FuMiAd$6(ViewGroup parent, Activity activity, boolean isFirst, FumiBannerListener fumiBannerListener) {
        this.val$parent = parent;
        this.val$activity = activity;
        this.val$isFirst = isFirst;
        this.val$listener = fumiBannerListener;
    }

    @Override
    public void run() {
        try {
            // As in the splash request, width and height go into the slot in dp.
            int width = AdUtils.pxToDp(this.val$parent.getWidth(), FuMiAd.sBeforeDensity);
            int height = AdUtils.pxToDp(this.val$parent.getHeight(), FuMiAd.sBeforeDensity);
            FuMiAd.setRuntimeValid(true);
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(FuMiAd.sConfig.getCsj_banner())   //广告位id
                    .setSupportDeepLink(true)
                    .setAdCount(1)                       //请求广告数量为1条
                    .setExpressViewAcceptedSize((float) width, (float) height)
                    .setImageAcceptedSize(width, height)
                    .build();

            FuMiAd.sTTAdManager.createAdNative(this.val$activity).loadBannerExpressAd(adSlot, new FuMiAd$6$1(this));
            FuMiAd.setRuntimeValid(false);
        } catch (Exception | NoClassDefFoundError e) {
            // A failure while building or sending the request falls back to GDT only on the first
            // attempt, when GDT is enabled and has a banner ID. Otherwise the failure goes to
            // onError.
            final boolean canFallback = this.val$isFirst && !FuMiAd.sWithoutGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_banner());
            if (canFallback) {
                FuMiAd.loadGdtBanner(this.val$activity, this.val$parent, false, this.val$listener);
            } else {
                AdStatistics.report(3, 4);
                this.val$listener.onError("csjBanner广告未知异常" + FuMiAd.exceptionToString(e));
            }
            FumiLoger.e("fumiad", "csjBanner广告未知异常");
            e.printStackTrace();
        }

    }
}
