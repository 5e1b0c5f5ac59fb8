package pro.elrevio.fumiad;

import android.view.ViewGroup;

import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;

import pro.elrevio.fumiadrelease.AdStatistics;

/**
 * Event listener for one GDT native ad. Show and click statistics come from onExposed and onClick,
 * not from rendering.
 */
public class FuMiAd$8$1$1 implements AdEventListener {

    public final FuMiAd$8$1 this$1;
    public final NativeExpressADData2 val$nativeExpressADData2;

    @Override
    public void onRenderFail() {
        // The CSJ ID checked follows the orientation: getCsj_yuanShengHeng when horizontal,
        // getCsj_yuanShengShu otherwise.
        boolean csjMissing = (this.this$1.this$0.val$isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) || (!this.this$1.this$0.val$isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengShu()));
        FuMiAd$8 outer = this.this$1.this$0;
        // The fallback happens only on the first attempt and passes false, so CSJ cannot hand the
        // request back again.
        if (outer.val$isFirst && !csjMissing) {
            FuMiAd.loadCsjNativeExpress(outer.val$activity, outer.val$parent, outer.val$isHorizontal, false, outer.val$listener);
        } else {
            AdStatistics.report(4, 3);
            this.this$1.this$0.val$listener.onError("gdtNativeAd渲染失败");
        }
        FumiLoger.e("fumiad", "gdtNativeAd渲染失败");
    }

    @Override
    public void onRenderSuccess() {
        this.this$1.this$0.val$parent.removeAllViews();
        // If getAdView() returns null, the parent stays empty and no error is reported.
        if (val$nativeExpressADData2.getAdView() != null) {
            if (val$nativeExpressADData2.getAdView().getParent() != null) {
                ((ViewGroup) val$nativeExpressADData2.getAdView().getParent()).removeView(val$nativeExpressADData2.getAdView());
            }
            this.this$1.this$0.val$parent.addView(val$nativeExpressADData2.getAdView());
        }
    }

    @Override
    public void onExposed() {
        AdStatistics.report(4, 1);
        this.this$1.this$0.val$listener.onAdShow();
    }

    @Override
    public void onClick() {
        AdStatistics.report(4, 2);
        this.this$1.this$0.val$listener.onAdClick();
    }

    @Override
    public void onAdClosed() {
        // The view is removed from the parent before destroy, and the listener is told last.
        this.this$1.this$0.val$parent.removeAllViews();
        val$nativeExpressADData2.destroy();
        this.this$1.this$0.val$listener.onAdClose();
    }

    public FuMiAd$8$1$1(FuMiAd$8$1 outer, NativeExpressADData2 nativeExpressADData2) {
        this.this$1 = outer;
        this.val$nativeExpressADData2 = nativeExpressADData2;
    }
}
