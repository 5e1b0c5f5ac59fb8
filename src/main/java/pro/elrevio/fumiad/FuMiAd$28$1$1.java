package pro.elrevio.fumiad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import pro.elrevio.fumiad.view.FumiJumpView;
import pro.elrevio.fumiadrelease.AdStatistics;
import pro.elrevio.fumiadrelease.AdUtils;

/**
 * Listener for the single ad requested in FuMiAd$28. It lays the rendered view out in the splash
 * layout and reports one splash result to val$listener.
 */
public class FuMiAd$28$1$1 implements TTNativeExpressAd.ExpressAdInteractionListener {
    public final FuMiAd$28$1 this$1;

    @Override
    public void onAdClicked(View view, int type) {
        // onAdClick is delivered before the jump-view check. A click that arrives while
        // val$fumiJumpView[0] is still null (set only in onRenderSuccess) still reaches the
        // listener, and then also ends as a failed splash result through the catch block.
        try {
            AdStatistics.report(1, 2);
            this.this$1.this$0.val$listener.onAdClick();
            // the skip view has to exist once the ad was clicked
            if (this.this$1.val$fumiJumpView[0] == null) {
                throw new NullPointerException();
            }
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
            AdStatistics.report(1, 4);
            FuMiAd.notifySplashResult(this.this$1.this$0.val$listener, false, "csjNativeAd未知异常" + FuMiAd.exceptionToString(e));
        }
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        try {
            // Another network is tried only on the first attempt, when GDT is enabled and its ID
            // is present. The call passes false, so a failure there does not come back here.
            // Otherwise the failure goes to the listener.
            if (!this.this$1.this$0.val$isFirst || FuMiAd.sWithoutGdt || FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_kaiPing_yuanSheng())) {
                AdStatistics.report(1, 3);
                FuMiAd.notifySplashResult(this.this$1.this$0.val$listener, false, "csjNativeAd" + msg + "  code:" + code);
            } else {
                FuMiAd.loadGdtSplashNative(this.this$1.this$0.val$activity, this.this$1.this$0.val$parent, false, this.this$1.this$0.val$listener);
            }

            FumiLoger.e("fumiad", "csjNativeAdRenderFail" + msg + "  code:" + code);
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
            AdStatistics.report(1, 4);
            FuMiAd.notifySplashResult(this.this$1.this$0.val$listener, false, "csjNativeAd未知异常" + FuMiAd.exceptionToString(e));
        }
    }

    @Override
    public void onRenderSuccess(View view, float width, float height) {
        try {
            // stretch the 16:9 ad vertically so that it fills the parent
            double adHeight = AdUtils.divide(this.this$1.val$parentWidth, 1.778);
            double scaleY = AdUtils.divideWithScale(this.this$1.val$parentHeight, adHeight, 10);
            // With the pivot at the top edge, scaling grows the view downward only, so its top
            // stays aligned with the parent.
            view.setPivotY(0.0F);
            view.setScaleY((float) scaleY);
            // Any earlier content is cleared so that only this splash layout stays in the parent.
            this.this$1.this$0.val$parent.removeAllViews();
            RelativeLayout splashLayout = (RelativeLayout) View.inflate(this.this$1.this$0.val$activity,
                    R.layout.fumi_view_splash_native, null);
            FrameLayout adContainer = (FrameLayout) splashLayout.findViewById(R.id.adContainer);
            if (splashLayout.getParent() != null) {
                ((ViewGroup) splashLayout.getParent()).removeView(splashLayout);
            }
            this.this$1.this$0.val$parent.addView(splashLayout);
            // addView throws IllegalStateException for a child that already has a parent, so the
            // view is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            adContainer.addView(view);
            // The view is stored in the shared array so onAdClicked can see that rendering
            // finished.
            this.this$1.val$fumiJumpView[0] = (FumiJumpView) splashLayout.findViewById(R.id.fumiJumpView);
            this.this$1.val$fumiJumpView[0].init(FuMiAd.sConfig.getXin_daXiao_kaiPing_yuanSheng_kuan(),
                    FuMiAd.sConfig.getXin_daXiao_kaiPing_yuanSheng_gao(), new JumpCloseListener(this.this$1.this$0.val$listener));
            this.this$1.val$fumiJumpView[0].setVisibility(View.VISIBLE);
            AdStatistics.report(1, 1);
            this.this$1.this$0.val$listener.onAdShow();
        } catch (Exception | NoClassDefFoundError e) {
            // The parent is cleared before falling back, so a half-built layout never stays on
            // screen.
            this.this$1.this$0.val$parent.removeAllViews();
            if (!this.this$1.this$0.val$isFirst || FuMiAd.sWithoutGdt || FuMiAd.isGdtIdMissing(FuMiAd.sConfig.getGdt_kaiPing_yuanSheng())) {
                AdStatistics.report(1, 4);
                FuMiAd.notifySplashResult(this.this$1.this$0.val$listener, false, "csjNativeAd未知异常" + FuMiAd.exceptionToString(e));
            } else {
                FuMiAd$28 outer = this.this$1.this$0;
                FuMiAd.loadGdtSplashNative(outer.val$activity, outer.val$parent, false, outer.val$listener);
            }

            FumiLoger.e("fumiad", "csjNativeAd未知异常");
            e.printStackTrace();
        }
    }

    public FuMiAd$28$1$1(FuMiAd$28$1 outer) {
        this.this$1 = outer;
    }

    @Override
    public void onAdShow(View view, int type) {
    }
}
