package pro.elrevio.fumiad;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.nativ.express2.NativeExpressAD2;

import pro.elrevio.fumiadrelease.AdStatistics;
import pro.elrevio.fumiadrelease.AdUtils;

/**
 * Requests one GDT native express ad, with the id for the orientation, sized to val$parent.
 */
public final class FuMiAd$8 implements Runnable {
    public final Activity val$activity;
    public final ViewGroup val$parent;
    public final boolean val$isHorizontal;
    public final boolean val$isFirst;
    public final FumiNativeListener val$listener;

    public FuMiAd$8(Activity activity, ViewGroup parent, boolean isHorizontal, boolean isFirst, FumiNativeListener listener) {
        this.val$activity = activity;
        this.val$parent = parent;
        this.val$isHorizontal = isHorizontal;
        this.val$isFirst = isFirst;
        this.val$listener = listener;
    }

    @Override
    public void run() {
        try {
            String posId = this.val$isHorizontal ? FuMiAd.sConfig.getGdt_yuanShengHeng() : FuMiAd.sConfig.getGdt_yuanShengShu();
            NativeExpressAD2 nativeExpressAD2 = new NativeExpressAD2(this.val$activity, posId, new FuMiAd$8$1(this));
            nativeExpressAD2.setAdSize(AdUtils.pxToDp(this.val$activity, this.val$parent.getWidth()), AdUtils.pxToDp(this.val$activity, this.val$parent.getHeight()));
            nativeExpressAD2.loadAd(1);
        } catch (Exception | NoClassDefFoundError e) {
            // Same fallback rule as the load errors in FuMiAd$8$1.
            final boolean csjMissing = (this.val$isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengHeng())) || (!this.val$isHorizontal && FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_yuanShengShu()));
            if (this.val$isFirst && !csjMissing) {
                FuMiAd.loadCsjNativeExpress(this.val$activity, this.val$parent, this.val$isHorizontal, false, this.val$listener);
            } else {
                AdStatistics.report(4, 4);
                this.val$listener.onError("gdtNativeAd未知错误" + FuMiAd.exceptionToString(e));
            }
            FumiLoger.e("fumiad", "gdtNativeAd未知错误");
            e.printStackTrace();
        }
    }
}
