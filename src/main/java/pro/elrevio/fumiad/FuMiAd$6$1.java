package pro.elrevio.fumiad;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import pro.elrevio.fumiadrelease.AdStatistics;

/**
 * Load listener for the banner request of FuMiAd$6.
 */
public class FuMiAd$6$1 implements TTAdNative.NativeExpressAdListener {
    public final FuMiAd$6 this$0;

    public FuMiAd$6$1(FuMiAd$6 outer) {
        this.this$0 = outer;
    }

    @Override
    public void onError(int code, String msg) {
        // Same rule as the catch in FuMiAd$6: GDT only on the first attempt, with its banner ID.
        final boolean canFallback = this.this$0.val$isFirst && !FuMiAd.sWithoutGdt && !FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_banner());
        if (canFallback) {
            FuMiAd.loadGdtBanner(this.this$0.val$activity, this.this$0.val$parent, false, this.this$0.val$listener);
        } else {
            AdStatistics.report(3, 3);
            this.this$0.val$listener.onError("csjBanner" + msg + "  code:" + code);
        }
        FumiLoger.e("fumiad", "csjBanner" + msg + "  code:" + code);
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // Only one ad is requested, so only the first entry is rendered.
        if (list != null && list.size() != 0) {
            TTNativeExpressAd ad = list.get(0);
            ad.setExpressInteractionListener(new FuMiAd$6$1$1(this));
            ad.render();
        } else {
            onError(-1, "无广告");
        }
    }
}
