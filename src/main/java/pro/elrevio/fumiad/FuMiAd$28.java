package pro.elrevio.fumiad;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;

import pro.elrevio.fumiad.view.FumiJumpView;
import pro.elrevio.fumiadrelease.AdStatistics;
import pro.elrevio.fumiadrelease.AdUtils;

/**
 * Starts the splash request with the size of val$parent. The parent must already be laid out,
 * since getWidth and getHeight return 0 before layout.
 */
public final class FuMiAd$28 implements Runnable {
    public final ViewGroup val$parent;
    public final Activity val$activity;
    public final boolean val$isFirst;
    public final FuMiSplashListener val$listener;

    public FuMiAd$28(ViewGroup parent, Activity activity, boolean isFirst, FuMiSplashListener listener) {
        this.val$parent = parent;
        this.val$activity = activity;
        this.val$isFirst = isFirst;
        this.val$listener = listener;
    }

    @Override
    public void run() {
        try {
            FumiJumpView[] fumiJumpView = new FumiJumpView[1];
            int width = this.val$parent.getWidth();
            int height = this.val$parent.getHeight();
            // The express size is given in dp, converted with sBeforeDensity. The raw pixel size
            // is kept for the scaling done in onRenderSuccess.
            int csj_kaiPing_yuanSheng_huoLiZhanKuan = AdUtils.pxToDp(width, FuMiAd.sBeforeDensity);
            int csj_kaiPing_yuanSheng_huoLiZhanGao = AdUtils.pxToDp(height, FuMiAd.sBeforeDensity);
            String codeId = FuMiAd.sConfig.getCsj_kaiPing_yuanSheng();
            // The request call is bracketed by setRuntimeValid(true) and setRuntimeValid(false).
            FuMiAd.setRuntimeValid(true);
            AdSlot adSlot = (new AdSlot.Builder()).setCodeId(codeId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize((float)csj_kaiPing_yuanSheng_huoLiZhanKuan, (float)csj_kaiPing_yuanSheng_huoLiZhanGao).setImageAcceptedSize(csj_kaiPing_yuanSheng_huoLiZhanKuan, csj_kaiPing_yuanSheng_huoLiZhanGao).build();
            FuMiAd.sTTAdManager.createAdNative(this.val$activity).loadNativeExpressAd(adSlot, new FuMiAd$28$1(this, fumiJumpView, width, height));
            FuMiAd.setRuntimeValid(false);
        } catch (Exception | NoClassDefFoundError e) {
            // Failures while building or sending the request take the same fallback path as the
            // load errors.
            this.val$parent.removeAllViews();
            if (!this.val$isFirst || FuMiAd.sWithoutGdt || FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_kaiPing_yuanSheng())) {
                AdStatistics.report(1, 4);
                FuMiAd.notifySplashResult(this.val$listener, false, "csjNativeAd未知异常" + FuMiAd.exceptionToString(e));
            } else {
                FuMiAd.loadGdtSplashNative(this.val$activity, this.val$parent, false, this.val$listener);
            }

            FumiLoger.e("fumiad", "csjNativeAd未知异常");
            e.printStackTrace();
        }

    }
}
