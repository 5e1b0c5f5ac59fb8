package pro.elrevio.fumiad;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import pro.elrevio.fumiad.view.FumiJumpView;
import pro.elrevio.fumiadrelease.AdStatistics;

/**
 * Load listener for the splash request. val$fumiJumpView is a one-element array so the interaction
 * listener can hand the jump view it finds back into shared state.
 */
public class FuMiAd$28$1 implements TTAdNative.NativeExpressAdListener {
    public final FuMiAd$28 this$0;
    public final FumiJumpView[] val$fumiJumpView;
    public final int val$parentWidth;
    public final int val$parentHeight;

    public FuMiAd$28$1(FuMiAd$28 outer, FumiJumpView[] fumiJumpView, int parentWidth, int parentHeight) {
        this.this$0 = outer;
        this.val$fumiJumpView = fumiJumpView;
        this.val$parentWidth = parentWidth;
        this.val$parentHeight = parentHeight;
    }

    @Override
    public void onError(int code, String msg) {
        try {
            // The parent is emptied before the fallback request or the failure report.
            this.this$0.val$parent.removeAllViews();
            // Falling back is limited to the first attempt, with GDT enabled and its splash ID
            // present. In every other case the load error ends the splash as failed.
            if (!this.this$0.val$isFirst || FuMiAd.sWithoutGdt || FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_kaiPing_yuanSheng())) {
                AdStatistics.report(1, 3);
                FuMiAd.notifySplashResult(this.this$0.val$listener, false, "csjNativeAd" + msg + "  code:" + code);
            } else {
                FuMiAd.loadGdtSplashNative(this.this$0.val$activity, this.this$0.val$parent, false, this.this$0.val$listener);
            }

            FumiLoger.e("fumiad", "csjNativeAd" + msg + "  code:" + code);
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
            AdStatistics.report(1, 4);
            FuMiAd.notifySplashResult(this.this$0.val$listener, false, "csjNativeAd未知异常" + FuMiAd.exceptionToString(e));
        }

    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        try {
            // A null or empty list is handled as a load error.
            if (list != null && list.size() != 0) {
                // Only one ad is requested (setAdCount(1)), so only the first entry is used.
                TTNativeExpressAd ad = list.get(0);
                ad.setExpressInteractionListener(new FuMiAd$28$1$1(this));
                ad.render();
            } else {
                onError(-1, "无广告");
            }
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
            AdStatistics.report(1, 4);
            FuMiAd.notifySplashResult(this.this$0.val$listener, false, "csjNativeAd未知异常" + FuMiAd.exceptionToString(e));
        }

    }
}
