package pro.elrevio.fumiad;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import pro.elrevio.fumiadrelease.AdStatistics;

/**
 * Listener for the single banner ad requested in FuMiAd$6. The rendered view replaces all content
 * of val$parent.
 */
public class FuMiAd$6$1$1 implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final FuMiAd$6$1 this$1;

    @Override
    public void onRenderFail(View view, String msg, int code) {
        // Falling back to GDT happens only on the first attempt, with GDT enabled and its banner
        // ID present. The call passes false, so it cannot loop back here.
        final boolean canFallback = this.this$1.this$0.val$isFirst && !FuMiAd.sWithoutGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_banner());
        if (canFallback) {
            FuMiAd$6 outer = this.this$1.this$0;
            FuMiAd.loadGdtBanner(outer.val$activity, outer.val$parent, false, outer.val$listener);
        } else {
            AdStatistics.report(3, 3);
            this.this$1.this$0.val$listener.onError("csjBanner" + msg + "  code:" + code);
        }
        FumiLoger.e("fumiad", "csjBannerRenderFail" + msg + "  code:" + code);
    }

    public FuMiAd$6$1$1(FuMiAd$6$1 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onAdClicked(View view, int type) {
        AdStatistics.report(3, 2);
        this.this$1.this$0.val$listener.onAdClick();
    }

    @Override
    public void onAdShow(View view, int type) {

    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        this.this$1.this$0.val$parent.removeAllViews();
        // The view is detached from any earlier parent, because addView throws for a child that
        // still has one.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        this.this$1.this$0.val$parent.addView(view);
        AdStatistics.report(3, 1);
        this.this$1.this$0.val$listener.onAdShow();
    }
}
