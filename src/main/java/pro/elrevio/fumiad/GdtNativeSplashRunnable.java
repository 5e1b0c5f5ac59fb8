/*
 * Shows a GDT native express ad as the splash inside parent. Both paths take the first returned ad
 * and stretch its view vertically by a factor from AdUtils. They place it in an inflated layout
 * that holds an ad container and a FumiJumpView, and the splash completes with success only when
 * that jump view closes. A one-element array carries the jump view from the callback that creates
 * it to the callbacks that read it. No-ad results and placement or setup exceptions may hand over
 * to CSJ, while render failures and errors in click or exposure handling end the splash as failed
 * at once.
 */
package pro.elrevio.fumiad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.ads.nativ.express2.VideoOption2;
import com.qq.e.comm.util.AdError;

import java.util.List;

import pro.elrevio.fumiad.view.FumiJumpView;
import pro.elrevio.fumiadrelease.AdStatistics;
import pro.elrevio.fumiadrelease.AdUtils;

/**
 * 广点通原生开屏广告处理
 *
 * Loads a GDT native express ad as the splash, using the express2 API when the configured
 * version is 2 and the older API otherwise. A failure on the first attempt falls back to the
 * CSJ native splash when that id is configured; otherwise the splash ends as failed.
 */
final class GdtNativeSplashRunnable implements Runnable {

    /**
     * Activity used for loading, inflating the splash layout, converting pixels to dp, and the CSJ
     * handover.
     */
    private final Activity activity;
    /**
     * Receives show and click notifications and, through FuMiAd.completeSplash, the final success
     * or failure.
     */
    private final FuMiSplashListener listener;
    /**
     * Holds the ad layout; its width and height at the time they are read size both the request
     * and the vertical stretch, so a parent that has not been laid out yet yields zero sizes.
     */
    private final ViewGroup parent;
    /**
     * When true, a no-ad result or a placement failure may switch to the CSJ native splash; the
     * handover call itself passes false as its own first flag.
     */
    private final boolean isFirst;

    public GdtNativeSplashRunnable(Activity activity, FuMiSplashListener listener, ViewGroup parent, boolean isFirst) {
        this.activity = activity;
        this.listener = listener;
        this.parent = parent;
        this.isFirst = isFirst;
    }

    /**
     * Builds and starts the load; the outer catch handles failures thrown while constructing,
     * sizing and starting the loader, using the same CSJ handover rule as the no-ad callbacks.
     */
    @Override
    public void run() {
        try {
            // Any configured version other than 2 takes the older NativeExpressAD path in the else
            // branch.
            if (FuMiAd.sConfig.getGdt_banBen_yuanSheng() == 2) {
                // One-element array so the anonymous callbacks can share a mutable reference:
                // onRenderSuccess stores the jump view while onExposed and onClick read it, so
                // both depend on render success having come first.
                final FumiJumpView[] fumiJumpView = {null};
                NativeExpressAD2 nativeExpressAD2 = new NativeExpressAD2(activity, FuMiAd.sConfig.getGdt_kaiPing_yuanSheng(), new NativeExpressAD2.AdLoadListener() {
                    @Override
                    public void onLoadSuccess(List<NativeExpressADData2> list) {
                        // A null or empty list is handled as no ad.
                        if (list == null || list.isEmpty()) {
                            // Routing through onNoAD with code -1 gives an empty result the same
                            // CSJ handover or failure as a real no-ad response.
                            onNoAD(new AdError(-1, "无广告"));
                            return;
                        }
                        // Only the first entry is used; the load asks for a single ad.
                        final NativeExpressADData2 data = list.get(0);
                        // The event listener is attached before data.render() is called at the end
                        // of this method, so the render callbacks reach it.
                        data.setAdEventListener(new AdEventListener() {

                            // listener.onAdClick fires before the jump view check, so a click
                            // arriving before render success is both reported as a click and ends
                            // the splash as failed.
                            @Override
                            public void onClick() {
                                try {
                                    AdStatistics.report(1, 2);
                                    listener.onAdClick();
                                    // 跳过按钮尚未创建时按未知错误处理
                                    if (fumiJumpView[0] == null) {
                                        throw new NullPointerException();
                                    }
                                } catch (Exception | NoClassDefFoundError e) {
                                    e.printStackTrace();
                                    AdStatistics.report(1, 4);
                                    FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd未知错误" + FuMiAd.exceptionToString(e));
                                }
                            }

                            // The jump view is sized and shown only at exposure; if
                            // onRenderSuccess has not stored it, the dereference throws and the
                            // catch reports code 4 and ends the splash as failed.
                            @Override
                            public void onExposed() {
                                try {
                                    AdStatistics.report(1, 1);
                                    listener.onAdShow();
                                    fumiJumpView[0].setJumpSize(
                                            FuMiAd.sConfig.getXin_daXiao_kaiPing_yuanSheng_kuan(),
                                            FuMiAd.sConfig.getXin_daXiao_kaiPing_yuanSheng_gao(),
                                            new FumiJumpView.OnCloseListener() {
                                                @Override
                                                public void onClose() {
                                                    FuMiAd.completeSplash(listener, true, "成功");
                                                }
                                            }
                                    );
                                    fumiJumpView[0].setVisibility(View.VISIBLE);
                                } catch (Exception | NoClassDefFoundError e) {
                                    e.printStackTrace();
                                    AdStatistics.report(1, 4);
                                    FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd未知错误" + FuMiAd.exceptionToString(e));
                                }
                            }

                            // A render failure ends the splash as failed without the CSJ handover
                            // that no-ad results get.
                            @Override
                            public void onRenderFail() {
                                try {
                                    AdStatistics.report(1, 3);
                                    FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd渲染失败");
                                    FumiLoger.e("fumiad", "gdtNativeSplashAd渲染失败");
                                } catch (Exception | NoClassDefFoundError e) {
                                    e.printStackTrace();
                                    AdStatistics.report(1, 4);
                                    FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd未知错误" + FuMiAd.exceptionToString(e));
                                }
                            }

                            // The jump view reference is stored only as the last step, so if any
                            // earlier step throws it stays null and a later exposure or click ends
                            // as failed; the catch itself applies the CSJ handover rule.
                            @Override
                            public void onRenderSuccess() {
                                View adView = data.getAdView();
                                try {
                                    // Stretch the ad vertically to fill the parent. The pivot sits
                                    // at the top, so the stretch extends downward only.
                                    int viewWidth = parent.getWidth();
                                    int viewHeight = parent.getHeight();
                                    // Both the expected height and the factor come from AdUtils;
                                    // the factor is applied to Y only, so the horizontal size
                                    // stays as the SDK laid it out.
                                    double videoHeight = AdUtils.calcHeightByRatio(viewWidth, 1.778);
                                    double scale = AdUtils.scaleFactor(viewHeight, videoHeight, 10);
                                    adView.setPivotY(0f);
                                    adView.setScaleY((float) scale);
                                    // Clears parent so the inflated ad layout becomes its only
                                    // child.
                                    if (parent.getChildCount() > 0) {
                                        parent.removeAllViews();
                                    }
                                    // Inflating with a null root returns a detached layout, so the
                                    // getParent check below normally finds nothing to remove.
                                    final RelativeLayout relativeLayout = (RelativeLayout) View.inflate(activity, R.layout.fumi_view_splash_native, null);
                                    final FrameLayout adContainer = relativeLayout.findViewById(R.id.adContainer);
                                    if (relativeLayout.getParent() != null) {
                                        ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
                                    }
                                    parent.addView(relativeLayout);
                                    // addView throws IllegalStateException for a child that
                                    // already has a parent, so the ad view is detached first.
                                    if (adView.getParent() != null) {
                                        ((ViewGroup) adView.getParent()).removeView(adView);
                                    }
                                    adContainer.addView(adView);
                                    fumiJumpView[0] = relativeLayout.findViewById(R.id.fumiJumpView);
                                } catch (Exception | NoClassDefFoundError e) {
                                    if (isFirst && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_kaiPing_yuanSheng())) {
                                        FuMiAd.loadCsjSplashNative(activity, parent, false, listener);
                                    } else {
                                        AdStatistics.report(1, 4);
                                        FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd未知错误" + FuMiAd.exceptionToString(e));
                                    }
                                    FumiLoger.e("fumiad", "gdtNativeSplashAd未知错误");
                                    e.printStackTrace();
                                }
                            }

                            // Clears parent and releases the ad data; this callback does not
                            // complete the splash itself.
                            @Override
                            public void onAdClosed() {
                                parent.removeAllViews();
                                data.destroy();
                            }

                        });
                        // Render results come back through onRenderSuccess or onRenderFail on the
                        // listener set above.
                        data.render();
                    }

                    // Reached both from the SDK and from onLoadSuccess for an empty list; the
                    // error is logged in either branch, and any throw here, such as from a null
                    // adError, ends the splash as failed.
                    @Override
                    public void onNoAD(AdError adError) {
                        try {
                            if (isFirst && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_kaiPing_yuanSheng())) {
                                FuMiAd.loadCsjSplashNative(activity, parent, false, listener);
                            } else {
                                AdStatistics.report(1, 3);
                                FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                            }
                            FumiLoger.e("fumiad", "gdtNativeSplashAd" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                        } catch (Exception | NoClassDefFoundError e) {
                            e.printStackTrace();
                            AdStatistics.report(1, 4);
                            FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd未知错误" + FuMiAd.exceptionToString(e));
                        }
                    }
                });
                // Requests the ad at 1.1 times the parent width in dp, truncated to int, with the
                // full parent height; a width of 360 dp gives 396, and 365 gives 401 because 401.5
                // is truncated.
                nativeExpressAD2.setAdSize(
                        (int) (AdUtils.pxToDp(activity, parent.getWidth()) * 1.1f),
                        AdUtils.pxToDp(activity, parent.getHeight())
                );
                VideoOption2.Builder builder = new VideoOption2.Builder();
                // Videos autoplay muted in the ad while the detail page plays with sound.
                builder.setAutoPlayPolicy(VideoOption2.AutoPlayPolicy.ALWAYS)
                        .setAutoPlayMuted(true)
                        .setDetailPageMuted(false)
                        .setMaxVideoDuration(0)
                        .setMinVideoDuration(0);
                nativeExpressAD2.setVideoOption2(builder.build());
                // Asks for one ad; the result arrives through the AdLoadListener passed to the
                // constructor.
                nativeExpressAD2.loadAd(1);
            } else {
                // Unlike the express2 path, the parent size is read once here before loading, and
                // these final copies are what onADLoaded uses for the stretch.
                final FumiJumpView[] fumiJumpView = {null};
                final int viewWidth = parent.getWidth();
                final int viewHeight = parent.getHeight();
                // ADSize asks for a full-width ad with its height left to content; the vertical
                // stretch in onADLoaded then fills the parent height.
                NativeExpressAD nativeExpressAD = new NativeExpressAD(
                        activity,
                        new ADSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT),
                        FuMiAd.sConfig.getGdt_kaiPing_yuanSheng(),
                        new NativeExpressAD.NativeExpressADListener() {

                            // Renders, scales, places the view and sets up the jump view in one
                            // step, without waiting for onRenderSuccess, which is empty here; a
                            // null or empty list throws at get(0) and the catch applies the CSJ
                            // handover rule.
                            @Override
                            public void onADLoaded(List<NativeExpressADView> list) {
                                try {
                                    final NativeExpressADView adView = list.get(0);
                                    adView.render();
                                    double videoHeight = AdUtils.calcHeightByRatio(viewWidth, 1.778);
                                    double scale = AdUtils.scaleFactor(viewHeight, videoHeight, 10);
                                    adView.setPivotY(0f);
                                    adView.setScaleY((float) scale);
                                    if (parent.getChildCount() > 0) {
                                        parent.removeAllViews();
                                    }
                                    RelativeLayout relativeLayout = (RelativeLayout) View.inflate(activity, R.layout.fumi_view_splash_native, null);
                                    FrameLayout adContainer = relativeLayout.findViewById(R.id.adContainer);
                                    if (relativeLayout.getParent() != null) {
                                        ((ViewGroup) relativeLayout.getParent()).removeView(relativeLayout);
                                    }
                                    parent.addView(relativeLayout);
                                    if (adView.getParent() != null) {
                                        ((ViewGroup) adView.getParent()).removeView(adView);
                                    }
                                    adContainer.addView(adView);

                                    // In this path the jump view is stored and made visible at
                                    // load time, so onADClicked finds it set unless a step before
                                    // this one threw.
                                    fumiJumpView[0] = relativeLayout.findViewById(R.id.fumiJumpView);
                                    fumiJumpView[0].setJumpSize(
                                            FuMiAd.sConfig.getXin_daXiao_kaiPing_yuanSheng_kuan(),
                                            FuMiAd.sConfig.getXin_daXiao_kaiPing_yuanSheng_gao(),
                                            new FumiJumpView.OnCloseListener() {
                                                @Override
                                                public void onClose() {
                                                    FuMiAd.completeSplash(listener, true, "成功");
                                                }
                                            }
                                    );
                                    fumiJumpView[0].setVisibility(View.VISIBLE);
                                } catch (Exception | NoClassDefFoundError e) {
                                    if (isFirst && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_kaiPing_yuanSheng())) {
                                        FuMiAd.loadCsjSplashNative(activity, parent, false, listener);
                                    } else {
                                        AdStatistics.report(1, 4);
                                        FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd未知错误" + FuMiAd.exceptionToString(e));
                                    }
                                    FumiLoger.e("fumiad", "gdtNativeSplashAd未知错误");
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onADClicked(NativeExpressADView nativeExpressADView) {
                                try {
                                    AdStatistics.report(1, 2);
                                    listener.onAdClick();
                                    // 跳过按钮尚未创建时按未知错误处理
                                    if (fumiJumpView[0] == null) {
                                        throw new NullPointerException();
                                    }
                                } catch (Exception | NoClassDefFoundError e) {
                                    e.printStackTrace();
                                    AdStatistics.report(1, 4);
                                    FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd未知错误" + FuMiAd.exceptionToString(e));
                                }
                            }

                            // Exposure here only reports and notifies, since the jump view was
                            // already set up in onADLoaded.
                            @Override
                            public void onADExposure(NativeExpressADView nativeExpressADView) {
                                try {
                                    AdStatistics.report(1, 1);
                                    listener.onAdShow();
                                } catch (Exception | NoClassDefFoundError e) {
                                    e.printStackTrace();
                                    AdStatistics.report(1, 4);
                                    FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd未知错误" + FuMiAd.exceptionToString(e));
                                }
                            }

                            // The close, leave-application and overlay callbacks are empty, so in
                            // this path the splash ends only through the jump view close or a
                            // failure branch.
                            @Override
                            public void onADClosed(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

                            }

                            @Override
                            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

                            }

                            // Empty because placement already happened in onADLoaded; a render
                            // failure still ends the splash through onRenderFail.
                            @Override
                            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                            }

                            // As in the express2 path, a render failure ends the splash as failed
                            // without trying CSJ.
                            @Override
                            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                                try {
                                    AdStatistics.report(1, 3);
                                    FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd渲染失败");
                                    FumiLoger.e("fumiad", "gdtNativeSplashAd渲染失败");
                                } catch (Exception | NoClassDefFoundError e) {
                                    e.printStackTrace();
                                    AdStatistics.report(1, 4);
                                    FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd未知错误" + FuMiAd.exceptionToString(e));
                                }
                            }

                            // Same handover rule as the express2 onNoAD: CSJ on a first attempt
                            // with a CSJ id configured, otherwise a failed completion carrying the
                            // SDK message and code.
                            @Override
                            public void onNoAD(AdError adError) {
                                try {
                                    if (isFirst && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_kaiPing_yuanSheng())) {
                                        FuMiAd.loadCsjSplashNative(activity, parent, false, listener);
                                    } else {
                                        AdStatistics.report(1, 3);
                                        FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                                    }
                                    FumiLoger.e("fumiad", "gdtNativeSplashAd" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                                } catch (Exception | NoClassDefFoundError e) {
                                    e.printStackTrace();
                                    AdStatistics.report(1, 4);
                                    FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd未知错误" + FuMiAd.exceptionToString(e));
                                }
                            }
                        });
                nativeExpressAD.setVideoPlayPolicy(1);
                nativeExpressAD.loadAD(1);
            }
        } catch (Exception | NoClassDefFoundError e) {
            // Because NoClassDefFoundError is caught as well, a GDT SDK class missing at run time
            // also takes the handover or failure route instead of crashing run().
            if (isFirst && !FuMiAd.isCsjIdMissing(FuMiAd.sConfig.getCsj_kaiPing_yuanSheng())) {
                FuMiAd.loadCsjSplashNative(activity, parent, false, listener);
            } else {
                AdStatistics.report(1, 4);
                FuMiAd.completeSplash(listener, false, "gdtNativeSplashAd未知错误" + FuMiAd.exceptionToString(e));
            }
            FumiLoger.e("fumiad", "gdtNativeSplashAd未知错误");
            e.printStackTrace();
        }
    }
}
