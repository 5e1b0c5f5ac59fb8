package pro.elrevio.fumiad;

import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import java.util.List;

import pro.elrevio.fumiadrelease.AdStatistics;

/**
 * Load listener for the GDT native express request.
 */
public class FuMiAd$8$1 implements NativeExpressAD2.AdLoadListener {

    public final FuMiAd$8 this$0;

    @Override
    public void onNoAD(AdError adError) {
        // Which CSJ ID must be present depends on val$isHorizontal. Without it, or after the first
        // attempt, the load error goes to onError.
        final boolean csjMissing = (this.this$0.val$isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) || (!this.this$0.val$isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengShu()));
        if (this.this$0.val$isFirst && !csjMissing) {
            FuMiAd.loadCsjNativeExpress(this.this$0.val$activity, this.this$0.val$parent, this.this$0.val$isHorizontal, false, this.this$0.val$listener);
        } else {
            AdStatistics.report(4, 3);
            this.this$0.val$listener.onError("gdtNativeAd" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
        }
        FumiLoger.e("fumiad", "gdtNativeAd" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
    }

    @Override
    public void onLoadSuccess(List<NativeExpressADData2> list) {
        try {
            // An empty list is handled as no ad. A null list throws NullPointerException, which
            // reaches the catch block and its fallback.
            if (list.size() > 0) {
                this.this$0.val$parent.removeAllViews();
                // Only the first ad is rendered. Its listener keeps a reference to it so
                // onAdClosed can destroy it.
                NativeExpressADData2 adData = list.get(0);
                adData.setAdEventListener(new FuMiAd$8$1$1(this, adData));
                adData.render();
            } else {
                onNoAD(new AdError(-1, "无广告"));
            }
        } catch (Exception | NoClassDefFoundError e) {
            final boolean csjMissing = (this.this$0.val$isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) || (!this.this$0.val$isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengShu()));
            if (this.this$0.val$isFirst && !csjMissing) {
                FuMiAd.loadCsjNativeExpress(this.this$0.val$activity, this.this$0.val$parent, this.this$0.val$isHorizontal, false, this.this$0.val$listener);
            } else {
                AdStatistics.report(4, 4);
                this.this$0.val$listener.onError("gdtNativeAd未知错误" + FuMiAd.exceptionToString(e));
            }
            FumiLoger.e("fumiad", "gdtNativeAd未知错误");
            e.printStackTrace();
        }

    }

    public FuMiAd$8$1(FuMiAd$8 outer) {
        this.this$0 = outer;
    }
}
