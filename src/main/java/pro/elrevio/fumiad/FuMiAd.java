/*
 * Loads splash, banner and native express ads from two ad SDKs, called CSJ and GDT in this code,
 * and from the FuMi server's Zhike endpoint. Each ad goes into the ViewGroup the caller passes,
 * and its result goes to the caller's listener and to AdStatistics. init must run first: it stores
 * the density and the CSJ manager, and it starts the config fetch that fills sConfig, which every
 * load reads for its ad IDs. Loads called with isFirst true may retry once on the other SDK with
 * isFirst false, so each request makes at most two attempts. Each request object is referenced by
 * its load listener, which its interaction listener references in turn.
 */
package pro.elrevio.fumiad;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.express2.AdEventListener;
import com.qq.e.ads.nativ.express2.NativeExpressAD2;
import com.qq.e.ads.nativ.express2.NativeExpressADData2;
import com.qq.e.comm.util.AdError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import pro.elrevio.fumiad.view.FumiJumpView;
import pro.elrevio.fumiadrelease.AdStatistics;
import pro.elrevio.fumiadrelease.AdUtils;
import pro.elrevio.fumiadrelease.FuMiConfigBean;

/**
 * FuMi ad SDK entry point. Every load is public and static; the ads go into the ViewGroup the app
 * gives, the results to its listener.
 */
public final class FuMiAd {

    /** The FuMi server's address: the config, Zhike ads, statistics and rewards all go there. */
    public static String sServerUrl = "http://203.0.113.10:233";
    /**
     * Set by init. No code in this class reads it.
     */
    public static String sAppId;
    /**
     * This stays null until the first config response parses, and a response that fails to parse
     * leaves the previous value in place. Because the field is volatile, a write from the config
     * callback is visible to whichever thread runs the next load.
     */
    public static volatile FuMiConfigBean sConfig;
    /** The display density as it was before the app changed it. */
    public static float sBeforeDensity;
    /**
     * Set by init. Every CSJ load calls createAdNative on it, so CSJ loads depend on init having
     * run.
     */
    public static TTAdManager sTTAdManager;
    /**
     * Nothing in this class assigns it. When it is true, CSJ failures never fall back to GDT. The
     * GDT-to-CSJ fallbacks do not check it.
     */
    public static boolean sWithoutGdt;
    static boolean sRuntimeValid;

    /**
     * The class has only static members, so it is never instantiated.
     */
    private FuMiAd() {
    }

    /**
     * Keeps the density, gets the CSJ ad manager and asks the FuMi server for the config of appId,
     * off the main thread; the config lands in sConfig.
     */
    public static void init(Application application, String appId) {
        // This density is read once, here. All CSJ sizes are converted from px to dp with it, so a
        // later density change by the app does not affect CSJ requests.
        sBeforeDensity = application.getResources().getDisplayMetrics().density;
        sTTAdManager = TTAdSdk.getAdManager();
        sAppId = appId;
        // The config arrives asynchronously. Loads started before onSuccess runs see a null
        // sConfig, or the previous config if there was one.
        AdStatistics.request(new AdStatistics.StatisticsCallback() {
            @Override
            public void onSuccess(String message) {
                try {
                    // The whole bean is replaced in one volatile write, so readers see either the
                    // old config or the new one, never a mix.
                    sConfig = new FuMiConfigBean(new JSONObject(message));
                } catch (JSONException e) {
                    // A parse failure is passed to onFailed so that it is logged the same way as a
                    // request failure. sConfig keeps its previous value.
                    onFailed(exceptionToString(e));
                }
            }

            @Override
            public void onFailed(String message) {
                FumiLoger.e("fumiad", "配置获取失败" + message);
            }
        }, "/config");
    }

    public static void loadCsjSplashNative(Activity activity, ViewGroup parent, boolean isFirst, FuMiSplashListener listener) {
        // post defers the request to the parent's UI thread queue, so the parent's size is read
        // when the runnable runs rather than at call time.
        parent.post(new CsjNativeSplashRunnable(parent, activity, isFirst, listener));
    }

    public static void loadGdtSplashNative(Activity activity, ViewGroup parent, boolean isFirst, FuMiSplashListener listener) {
        // Posted for the same reason as the CSJ splash: the runnable runs later on the UI thread
        // of parent.
        parent.post(new GdtNativeSplashRunnable(activity, listener, parent, isFirst));
    }

    /** Asks the FuMi server for this app's Zhike (direct) image splash and shows it in parent. */
    public static void loadZhikeSplash(Activity activity, ViewGroup parent, FuMiSplashListener listener) {
        // This uses the same AdStatistics request channel as init, but asks for the "/zhike" path.
        // ZhikeSplashCallback receives the response.
        AdStatistics.request(new ZhikeSplashCallback(activity, listener, parent), "/zhike");
    }

    public static void loadCsjBanner(Activity activity, ViewGroup parent, boolean isFirst, FumiBannerListener listener) {
        // Posted so that the banner size is taken from parent once the runnable runs on its UI
        // thread.
        parent.post(new CsjBannerRunnable(parent, activity, isFirst, listener));
    }

    /**
     * Unlike the CSJ loads, this runs at once on the caller's thread and never reads the size of
     * parent. The banner view goes into parent before loadAD, so the ad appears inside it when it
     * arrives.
     */
    public static void loadGdtBanner(final Activity activity, final ViewGroup parent, final boolean isFirst, final FumiBannerListener listener) {
        try {
            UnifiedBannerView bannerView = new UnifiedBannerView(activity, sConfig.getGdt_banner(), new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    // The banner view that was already added is removed, so a CSJ fallback or the
                    // caller starts from an empty parent.
                    parent.removeAllViews();
                    gdtBannerFailed(activity, parent, isFirst, listener, 3, "gdtBanner" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                }

                @Override
                public void onADExposure() {
                    // For GDT, show and click statistics come from the exposure and click
                    // callbacks, so nothing is reported for a load that never becomes visible.
                    AdStatistics.report(3, 1);
                    listener.onAdShow();
                }

                @Override
                public void onADClicked() {
                    AdStatistics.report(3, 2);
                    listener.onAdClick();
                }
            });
            // Any earlier banner is dropped, so parent never holds two banners.
            parent.removeAllViews();
            parent.addView(bannerView);
            bannerView.loadAD();
        } catch (Exception | NoClassDefFoundError e) {
            // NoClassDefFoundError is caught along with Exception. If the GDT classes are missing
            // at runtime, the call takes the failure path instead of crashing.
            gdtBannerFailed(activity, parent, isFirst, listener, 4, "gdtBanner广告未知异常" + exceptionToString(e));
            e.printStackTrace();
        }
    }

    /** Falls back to the CSJ banner on the first try when its id is present, else reports the failure. */
    private static void gdtBannerFailed(Activity activity, ViewGroup parent, boolean isFirst, FumiBannerListener listener, int event, String message) {
        // Trace: a first GDT failure with a CSJ banner ID of "abc" calls loadCsjBanner with
        // isFirst false. If that CSJ attempt also fails, its isFirst check blocks any further
        // fallback, and the error reaches the listener.
        if (isFirst && !isCsjIdMissing(sConfig.getCsj_banner())) {
            loadCsjBanner(activity, parent, false, listener);
        } else {
            AdStatistics.report(3, event);
            listener.onError(message);
        }
        // The message is logged in both branches, including when a fallback hides it from the
        // listener.
        FumiLoger.e("fumiad", message);
    }

    public static void loadGdtNativeExpress(Activity activity, ViewGroup parent, boolean isHorizontal, boolean isFirst, FumiNativeListener listener) {
        // Posted so that the GDT size is read from parent once the runnable runs.
        parent.post(new GdtNativeExpressRunnable(activity, parent, isHorizontal, isFirst, listener));
    }

    /** A CSJ express ad sized to parent (in dp) and shown in it, once parent is laid out. */
    public static void loadCsjNativeExpress(final Activity activity, final ViewGroup parent, final boolean isHorizontal, final boolean isFirst, final FumiNativeListener listener) {
        // The lambda runs on the UI thread of parent after the post. The width and height are read
        // there, and every failure inside it goes through csjNativeExpressFailed.
        parent.post(() -> {
            try {
                // The px sizes are converted to dp with sBeforeDensity, the same conversion the
                // CSJ splash and banner use.
                int width = AdUtils.pxToDp(parent.getWidth(), sBeforeDensity);
                int height = AdUtils.pxToDp(parent.getHeight(), sBeforeDensity);
                setRuntimeValid(true);
                // The code ID follows isHorizontal: getCsj_yuanShengHeng when horizontal,
                // getCsj_yuanShengShu otherwise. The same split is used by the GDT fallback.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(isHorizontal ? sConfig.getCsj_yuanShengHeng() : sConfig.getCsj_yuanShengShu())
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(width, height)
                        .setImageAcceptedSize(width, height)
                        .build();
                sTTAdManager.createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        csjNativeExpressFailed(activity, parent, isHorizontal, isFirst, listener, 3, "csjNativeAd" + msg + "  code:" + code);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        // A null or empty list goes through onError with code -1, so it gets the
                        // same fallback as a load error.
                        if (list == null || list.size() == 0) {
                            onError(-1, "无广告");
                            return;
                        }
                        // Only one ad is requested, so only the first entry is used.
                        TTNativeExpressAd ad = list.get(0);
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                AdStatistics.report(4, 2);
                                listener.onAdClick();
                            }

                            // This is left empty because the show is reported in onRenderSuccess,
                            // after the view is in parent.
                            @Override
                            public void onAdShow(View view, int type) {
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                csjNativeExpressFailed(activity, parent, isHorizontal, isFirst, listener, 3, "csjNativeAd" + msg + "  code:" + code);
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                // The rendered view replaces everything in parent. It is detached
                                // first because addView throws for a child that already has a
                                // parent.
                                parent.removeAllViews();
                                if (view.getParent() != null) {
                                    ((ViewGroup) view.getParent()).removeView(view);
                                }
                                parent.addView(view);
                                AdStatistics.report(4, 1);
                                listener.onAdShow();
                            }
                        });
                        // render leads to either onRenderSuccess or onRenderFail on the listener
                        // set just above.
                        ad.render();
                    }
                });
                // This is reached only when loadNativeExpressAd returns without throwing. The
                // result arrives later through the listener.
                setRuntimeValid(false);
            } catch (Exception | NoClassDefFoundError e) {
                // This reports the failure with the second argument 4, where load and render
                // errors use 3. The fallback rule is the same for both.
                csjNativeExpressFailed(activity, parent, isHorizontal, isFirst, listener, 4, "csjNativeAd未知异常" + exceptionToString(e));
                e.printStackTrace();
            }
        });
    }

    /**
     * Falls back to the GDT native express ad on the first try, when GDT is on and has the id for
     * the orientation, else reports the failure.
     */
    private static void csjNativeExpressFailed(Activity activity, ViewGroup parent, boolean isHorizontal, boolean isFirst, FumiNativeListener listener, int event, String message) {
        // Trace: for a horizontal request with isFirst true, sWithoutGdt false and a GDT
        // horizontal ID of "x", the GDT native express ad is loaded with isFirst false. A second
        // failure then reports and calls onError.
        if (isFirst && !sWithoutGdt && !isGdtIdMissing(isHorizontal ? sConfig.getGdt_yuanShengHeng() : sConfig.getGdt_yuanShengShu())) {
            loadGdtNativeExpress(activity, parent, isHorizontal, false, listener);
        } else {
            AdStatistics.report(4, event);
            listener.onError(message);
        }
        FumiLoger.e("fumiad", message);
    }

    /** Sends a reward's url and json to the FuMi server, off the main thread. */
    public static void sendReward(String url, String json) {
        // Each call starts a new thread and returns at once. No result or failure ever comes back
        // to the caller.
        new Thread(new RewardRunnable(json, url)).start();
    }

    static void setRuntimeValid(boolean runtimeValid) {
        sRuntimeValid = runtimeValid;
    }

    /**
     * Every splash path in this class ends through here, with success false on every failure
     * branch shown.
     */
    static void completeSplash(FuMiSplashListener listener, boolean success, String message) {
        listener.onComplete(success, message);
    }

    static String exceptionToString(Throwable e) {
        // The full stack trace becomes part of the error message handed to the listener.
        return Log.getStackTraceString(e);
    }

    /**
     * A null ID and an empty ID both count as missing. This blocks the fallback that would have
     * used it.
     */
    static boolean isCsjIdMissing(String id) {
        return id == null || id.isEmpty();
    }

    /**
     * Same rule as isCsjIdMissing: null or empty counts as missing.
     */
    static boolean isGdtIdMissing(String id) {
        return id == null || id.isEmpty();
    }

    /**
     * Starts the splash request with the size of parent. The parent must already be laid out,
     * since getWidth and getHeight return 0 before layout.
     */
    static final class CsjNativeSplashRunnable implements Runnable {
        /**
         * These fields are kept for the listeners, which reach them through request for fallbacks
         * and results.
         */
        public final ViewGroup parent;
        public final Activity activity;
        public final boolean isFirst;
        public final FuMiSplashListener listener;

        public CsjNativeSplashRunnable(ViewGroup parent, Activity activity, boolean isFirst, FuMiSplashListener listener) {
            this.parent = parent;
            this.activity = activity;
            this.isFirst = isFirst;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                // The array is created fresh for each request. The load listener holds it and
                // passes it to the interaction listener, so all three see the same slot.
                FumiJumpView[] fumiJumpView = new FumiJumpView[1];
                // These raw px values go to the load listener unconverted, because the scaling in
                // onRenderSuccess works in px.
                int width = this.parent.getWidth();
                int height = this.parent.getHeight();
                // The express size is given in dp, converted with sBeforeDensity. The raw pixel size
                // is kept for the scaling done in onRenderSuccess.
                int csj_kaiPing_yuanSheng_huoLiZhanKuan = AdUtils.pxToDp(width, sBeforeDensity);
                int csj_kaiPing_yuanSheng_huoLiZhanGao = AdUtils.pxToDp(height, sBeforeDensity);
                // A null sConfig throws NullPointerException here, which the catch below handles
                // as an unknown failure.
                String codeId = sConfig.getCsj_kaiPing_yuanSheng();
                // The request call is bracketed by setRuntimeValid(true) and setRuntimeValid(false).
                setRuntimeValid(true);
                AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setSupportDeepLink(true).setAdCount(1).setExpressViewAcceptedSize(csj_kaiPing_yuanSheng_huoLiZhanKuan, csj_kaiPing_yuanSheng_huoLiZhanGao).setImageAcceptedSize(csj_kaiPing_yuanSheng_huoLiZhanKuan, csj_kaiPing_yuanSheng_huoLiZhanGao).build();
                // The listener gets the raw pixel size, not the dp size that went into the slot.
                sTTAdManager.createAdNative(this.activity).loadNativeExpressAd(adSlot, new CsjNativeSplashLoadListener(this, fumiJumpView, width, height));
                setRuntimeValid(false);
            } catch (Exception | NoClassDefFoundError e) {
                // Failures while building or sending the request take the same fallback path as the
                // load errors.
                this.parent.removeAllViews();
                // Trace: with isFirst true, sWithoutGdt false and a GDT splash ID of "g1", the
                // condition is false, so the GDT splash is loaded with isFirst false. With isFirst
                // false, it reports and completes with success false.
                if (!this.isFirst || sWithoutGdt || isGdtIdMissing(sConfig.getGdt_kaiPing_yuanSheng())) {
                    AdStatistics.report(1, 4);
                    completeSplash(this.listener, false, "csjNativeAd未知异常" + exceptionToString(e));
                } else {
                    loadGdtSplashNative(this.activity, this.parent, false, this.listener);
                }

                FumiLoger.e("fumiad", "csjNativeAd未知异常");
                e.printStackTrace();
            }

        }
    }

    /**
     * Load listener for the splash request. fumiJumpView is a one-element array so the interaction
     * listener can hand the jump view it finds back into shared state.
     */
    static class CsjNativeSplashLoadListener implements TTAdNative.NativeExpressAdListener {
        /**
         * This is the runnable that started the request. Its fields supply the parent, the
         * activity, isFirst and the listener for every result and fallback.
         */
        public final CsjNativeSplashRunnable request;
        public final FumiJumpView[] fumiJumpView;
        public final int parentWidth;
        public final int parentHeight;

        public CsjNativeSplashLoadListener(CsjNativeSplashRunnable request, FumiJumpView[] fumiJumpView, int parentWidth, int parentHeight) {
            this.request = request;
            this.fumiJumpView = fumiJumpView;
            this.parentWidth = parentWidth;
            this.parentHeight = parentHeight;
        }

        @Override
        public void onError(int code, String msg) {
            try {
                // The parent is emptied before the fallback request or the failure report.
                this.request.parent.removeAllViews();
                // Falling back is limited to the first attempt, with GDT enabled and its splash ID
                // present. In every other case the load error ends the splash as failed.
                if (!this.request.isFirst || sWithoutGdt || isGdtIdMissing(sConfig.getGdt_kaiPing_yuanSheng())) {
                    // All splash reports use 1 as the first argument. Load and render errors use 3
                    // as the second, and caught exceptions use 4.
                    AdStatistics.report(1, 3);
                    completeSplash(this.request.listener, false, "csjNativeAd" + msg + "  code:" + code);
                } else {
                    loadGdtSplashNative(this.request.activity, this.request.parent, false, this.request.listener);
                }

                FumiLoger.e("fumiad", "csjNativeAd" + msg + "  code:" + code);
            } catch (Exception | NoClassDefFoundError e) {
                // An exception thrown inside this error handling ends the splash at once, with no
                // GDT fallback.
                e.printStackTrace();
                AdStatistics.report(1, 4);
                completeSplash(this.request.listener, false, "csjNativeAd未知异常" + exceptionToString(e));
            }

        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            try {
                // A null or empty list is handled as a load error.
                if (list != null && list.size() != 0) {
                    // Only one ad is requested (setAdCount(1)), so only the first entry is used.
                    TTNativeExpressAd ad = list.get(0);
                    // The interaction listener gets this load listener, so it can reach the size,
                    // the shared array and the request.
                    ad.setExpressInteractionListener(new CsjNativeSplashInteractionListener(this));
                    ad.render();
                } else {
                    onError(-1, "无广告");
                }
            } catch (Exception | NoClassDefFoundError e) {
                e.printStackTrace();
                AdStatistics.report(1, 4);
                completeSplash(this.request.listener, false, "csjNativeAd未知异常" + exceptionToString(e));
            }

        }
    }

    /**
     * Listener for the single ad requested in CsjNativeSplashRunnable. It lays the rendered view
     * out in the splash layout and reports one splash result to listener.
     */
    static class CsjNativeSplashInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        /**
         * Through this field the listener reaches the parent size, the shared jump-view slot and
         * the original request.
         */
        public final CsjNativeSplashLoadListener loadListener;

        @Override
        public void onAdClicked(View view, int type) {
            // onAdClick is delivered before the jump-view check. A click that arrives while
            // fumiJumpView[0] is still null (set only in onRenderSuccess) still reaches the
            // listener, and then also ends as a failed splash result through the catch block.
            try {
                // The click is counted before the check below, so a click that ends in the catch
                // is counted both as a click and as a failure.
                AdStatistics.report(1, 2);
                this.loadListener.request.listener.onAdClick();
                // the skip view has to exist once the ad was clicked
                if (this.loadListener.fumiJumpView[0] == null) {
                    throw new NullPointerException();
                }
            } catch (Exception | NoClassDefFoundError e) {
                e.printStackTrace();
                AdStatistics.report(1, 4);
                completeSplash(this.loadListener.request.listener, false, "csjNativeAd未知异常" + exceptionToString(e));
            }
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            try {
                // Another network is tried only on the first attempt, when GDT is enabled and its ID
                // is present. The call passes false, so a failure there does not come back here.
                // Otherwise the failure goes to the listener.
                if (!this.loadListener.request.isFirst || sWithoutGdt || isGdtIdMissing(sConfig.getGdt_kaiPing_yuanSheng())) {
                    AdStatistics.report(1, 3);
                    completeSplash(this.loadListener.request.listener, false, "csjNativeAd" + msg + "  code:" + code);
                } else {
                    loadGdtSplashNative(this.loadListener.request.activity, this.loadListener.request.parent, false, this.loadListener.request.listener);
                }

                FumiLoger.e("fumiad", "csjNativeAdRenderFail" + msg + "  code:" + code);
            } catch (Exception | NoClassDefFoundError e) {
                e.printStackTrace();
                AdStatistics.report(1, 4);
                completeSplash(this.loadListener.request.listener, false, "csjNativeAd未知异常" + exceptionToString(e));
            }
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            try {
                // stretch the 16:9 ad vertically so that it fills the parent
                double adHeight = AdUtils.calcHeightByRatio(this.loadListener.parentWidth, 1.778);
                double scaleY = AdUtils.scaleFactor(this.loadListener.parentHeight, adHeight, 10);
                // With the pivot at the top edge, scaling grows the view downward only, so its top
                // stays aligned with the parent.
                view.setPivotY(0.0F);
                view.setScaleY((float) scaleY);
                // Any earlier content is cleared so that only this splash layout stays in the parent.
                this.loadListener.request.parent.removeAllViews();
                // The layout is inflated with a null root, so at this point it has no parent. It
                // is added to parent before the ad view goes into its adContainer.
                RelativeLayout splashLayout = (RelativeLayout) View.inflate(this.loadListener.request.activity,
                        R.layout.fumi_view_splash_native, null);
                FrameLayout adContainer = splashLayout.findViewById(R.id.adContainer);
                if (splashLayout.getParent() != null) {
                    ((ViewGroup) splashLayout.getParent()).removeView(splashLayout);
                }
                this.loadListener.request.parent.addView(splashLayout);
                // addView throws IllegalStateException for a child that already has a parent, so the
                // view is detached first.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                adContainer.addView(view);
                // The view is stored in the shared array so onAdClicked can see that rendering
                // finished.
                this.loadListener.fumiJumpView[0] = splashLayout.findViewById(R.id.fumiJumpView);
                // The jump view is sized from the two config values and gets a JumpCloseListener
                // that wraps the app's splash listener.
                this.loadListener.fumiJumpView[0].setJumpSize(sConfig.getXin_daXiao_kaiPing_yuanSheng_kuan(),
                        sConfig.getXin_daXiao_kaiPing_yuanSheng_gao(), new JumpCloseListener(this.loadListener.request.listener));
                this.loadListener.fumiJumpView[0].setVisibility(View.VISIBLE);
                // The show is reported only after the layout, the ad view and the jump view are
                // all in place. An exception before this point reports a failure instead.
                AdStatistics.report(1, 1);
                this.loadListener.request.listener.onAdShow();
            } catch (Exception | NoClassDefFoundError e) {
                // The parent is cleared before falling back, so a half-built layout never stays on
                // screen.
                this.loadListener.request.parent.removeAllViews();
                if (!this.loadListener.request.isFirst || sWithoutGdt || isGdtIdMissing(sConfig.getGdt_kaiPing_yuanSheng())) {
                    AdStatistics.report(1, 4);
                    completeSplash(this.loadListener.request.listener, false, "csjNativeAd未知异常" + exceptionToString(e));
                } else {
                    CsjNativeSplashRunnable request = this.loadListener.request;
                    loadGdtSplashNative(request.activity, request.parent, false, request.listener);
                }

                FumiLoger.e("fumiad", "csjNativeAd未知异常");
                e.printStackTrace();
            }
        }

        /**
         * The load listener is stored so that every callback can reach the request through it.
         */
        public CsjNativeSplashInteractionListener(CsjNativeSplashLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        /**
         * This is left empty because the splash show is reported in onRenderSuccess.
         */
        @Override
        public void onAdShow(View view, int type) {
        }
    }

    /**
     * Requests one banner ad sized to parent.
     */
    static final class CsjBannerRunnable implements Runnable {

        /**
         * These are the caller's arguments, kept for the listeners and the GDT fallback.
         */
        public final ViewGroup parent;
        public final Activity activity;
        public final boolean isFirst;
        public final FumiBannerListener listener;

        public CsjBannerRunnable(ViewGroup parent, Activity activity, boolean isFirst, FumiBannerListener fumiBannerListener) {
            this.parent = parent;
            this.activity = activity;
            this.isFirst = isFirst;
            this.listener = fumiBannerListener;
        }

        @Override
        public void run() {
            try {
                // As in the splash request, width and height go into the slot in dp.
                int width = AdUtils.pxToDp(this.parent.getWidth(), sBeforeDensity);
                int height = AdUtils.pxToDp(this.parent.getHeight(), sBeforeDensity);
                setRuntimeValid(true);
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(sConfig.getCsj_banner())   //广告位id
                        .setSupportDeepLink(true)
                        .setAdCount(1)                       //请求广告数量为1条
                        .setExpressViewAcceptedSize(width, height)
                        .setImageAcceptedSize(width, height)
                        .build();

                // The banner request uses loadBannerExpressAd with the same kind of slot as the
                // native requests. Results arrive in CsjBannerLoadListener.
                sTTAdManager.createAdNative(this.activity).loadBannerExpressAd(adSlot, new CsjBannerLoadListener(this));
                setRuntimeValid(false);
            } catch (Exception | NoClassDefFoundError e) {
                // A failure while building or sending the request falls back to GDT only on the first
                // attempt, when GDT is enabled and has a banner ID. Otherwise the failure goes to
                // onError.
                final boolean canFallback = this.isFirst && !sWithoutGdt && !isGdtIdMissing(sConfig.getGdt_banner());
                if (canFallback) {
                    loadGdtBanner(this.activity, this.parent, false, this.listener);
                } else {
                    AdStatistics.report(3, 4);
                    // Exceptions are reported with 4 as the second argument. Load and render
                    // errors in the listeners use 3.
                    this.listener.onError("csjBanner广告未知异常" + exceptionToString(e));
                }
                FumiLoger.e("fumiad", "csjBanner广告未知异常");
                e.printStackTrace();
            }

        }
    }

    /**
     * Load listener for the banner request of CsjBannerRunnable.
     */
    static class CsjBannerLoadListener implements TTAdNative.NativeExpressAdListener {
        public final CsjBannerRunnable request;

        public CsjBannerLoadListener(CsjBannerRunnable request) {
            this.request = request;
        }

        @Override
        public void onError(int code, String msg) {
            // Same rule as the catch in CsjBannerRunnable: GDT only on the first attempt, with its
            // banner ID.
            final boolean canFallback = this.request.isFirst && !sWithoutGdt && !isGdtIdMissing(sConfig.getGdt_banner());
            if (canFallback) {
                loadGdtBanner(this.request.activity, this.request.parent, false, this.request.listener);
            } else {
                // All banner reports use 3 as the first argument, whether the banner came from CSJ
                // or from GDT.
                AdStatistics.report(3, 3);
                this.request.listener.onError("csjBanner" + msg + "  code:" + code);
            }
            FumiLoger.e("fumiad", "csjBanner" + msg + "  code:" + code);
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            // Only one ad is requested, so only the first entry is rendered.
            if (list != null && list.size() != 0) {
                TTNativeExpressAd ad = list.get(0);
                ad.setExpressInteractionListener(new CsjBannerInteractionListener(this));
                ad.render();
            } else {
                // A null or empty list goes through onError with code -1, so it gets the same GDT
                // fallback as a load error.
                onError(-1, "无广告");
            }
        }
    }

    /**
     * Listener for the single banner ad requested in CsjBannerRunnable. The rendered view replaces
     * all content of parent.
     */
    static class CsjBannerInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        /**
         * The chain back to CsjBannerRunnable gives the parent, the activity, isFirst and the
         * listener.
         */
        public final CsjBannerLoadListener loadListener;

        @Override
        public void onRenderFail(View view, String msg, int code) {
            // Falling back to GDT happens only on the first attempt, with GDT enabled and its banner
            // ID present. The call passes false, so it cannot loop back here.
            final boolean canFallback = this.loadListener.request.isFirst && !sWithoutGdt && !isGdtIdMissing(sConfig.getGdt_banner());
            if (canFallback) {
                CsjBannerRunnable request = this.loadListener.request;
                loadGdtBanner(request.activity, request.parent, false, request.listener);
            } else {
                AdStatistics.report(3, 3);
                this.loadListener.request.listener.onError("csjBanner" + msg + "  code:" + code);
            }
            FumiLoger.e("fumiad", "csjBannerRenderFail" + msg + "  code:" + code);
        }

        public CsjBannerInteractionListener(CsjBannerLoadListener loadListener) {
            this.loadListener = loadListener;
        }

        @Override
        public void onAdClicked(View view, int type) {
            // Clicks are counted and forwarded every time, with no check on render state.
            AdStatistics.report(3, 2);
            this.loadListener.request.listener.onAdClick();
        }

        /**
         * This is left empty because the banner show is reported in onRenderSuccess.
         */
        @Override
        public void onAdShow(View view, int type) {

        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // Any earlier banner is removed, so parent holds only this ad's view.
            this.loadListener.request.parent.removeAllViews();
            // The view is detached from any earlier parent, because addView throws for a child that
            // still has one.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            this.loadListener.request.parent.addView(view);
            AdStatistics.report(3, 1);
            this.loadListener.request.listener.onAdShow();
        }
    }

    /**
     * Requests one GDT native express ad, with the id for the orientation, sized to parent.
     */
    static final class GdtNativeExpressRunnable implements Runnable {
        public final Activity activity;
        public final ViewGroup parent;
        public final boolean isHorizontal;
        public final boolean isFirst;
        public final FumiNativeListener listener;

        public GdtNativeExpressRunnable(Activity activity, ViewGroup parent, boolean isHorizontal, boolean isFirst, FumiNativeListener listener) {
            this.activity = activity;
            this.parent = parent;
            this.isHorizontal = isHorizontal;
            this.isFirst = isFirst;
            this.listener = listener;
        }

        @Override
        public void run() {
            try {
                // The position ID follows isHorizontal, matching the CSJ ID checked on fallback.
                String posId = this.isHorizontal ? sConfig.getGdt_yuanShengHeng() : sConfig.getGdt_yuanShengShu();
                NativeExpressAD2 nativeExpressAD2 = new NativeExpressAD2(this.activity, posId, new GdtNativeExpressLoadListener(this));
                // The GDT size uses the activity overload of pxToDp, not sBeforeDensity, so this
                // conversion follows the activity's current density.
                nativeExpressAD2.setAdSize(AdUtils.pxToDp(this.activity, this.parent.getWidth()), AdUtils.pxToDp(this.activity, this.parent.getHeight()));
                // One ad is requested, and onLoadSuccess uses only the first entry.
                nativeExpressAD2.loadAd(1);
            } catch (Exception | NoClassDefFoundError e) {
                // Same fallback rule as the load errors in GdtNativeExpressLoadListener.
                final boolean csjMissing = (this.isHorizontal && isCsjIdMissing(sConfig.getCsj_yuanShengHeng())) || (!this.isHorizontal && isCsjIdMissing(sConfig.getCsj_yuanShengShu()));
                // sWithoutGdt is not checked here, so a GDT failure can always fall back to CSJ
                // when the CSJ ID is present.
                if (this.isFirst && !csjMissing) {
                    loadCsjNativeExpress(this.activity, this.parent, this.isHorizontal, false, this.listener);
                } else {
                    AdStatistics.report(4, 4);
                    this.listener.onError("gdtNativeAd未知错误" + exceptionToString(e));
                }
                FumiLoger.e("fumiad", "gdtNativeAd未知错误");
                e.printStackTrace();
            }
        }
    }

    /**
     * Load listener for the GDT native express request.
     */
    static class GdtNativeExpressLoadListener implements NativeExpressAD2.AdLoadListener {

        /**
         * This is the runnable that issued the load. It supplies the orientation, isFirst and the
         * parent for every result.
         */
        public final GdtNativeExpressRunnable request;

        @Override
        public void onNoAD(AdError adError) {
            // Which CSJ ID must be present depends on isHorizontal. Without it, or after the first
            // attempt, the load error goes to onError.
            final boolean csjMissing = (this.request.isHorizontal && isCsjIdMissing(sConfig.getCsj_yuanShengHeng())) || (!this.request.isHorizontal && isCsjIdMissing(sConfig.getCsj_yuanShengShu()));
            if (this.request.isFirst && !csjMissing) {
                // isFirst false is passed, so a CSJ failure after this cannot fall back to GDT
                // again.
                loadCsjNativeExpress(this.request.activity, this.request.parent, this.request.isHorizontal, false, this.request.listener);
            } else {
                AdStatistics.report(4, 3);
                this.request.listener.onError("gdtNativeAd" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
            }
            FumiLoger.e("fumiad", "gdtNativeAd" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
        }

        @Override
        public void onLoadSuccess(List<NativeExpressADData2> list) {
            try {
                // An empty list is handled as no ad. A null list throws NullPointerException, which
                // reaches the catch block and its fallback.
                if (list.size() > 0) {
                    // parent is emptied before render, and the rendered view is added only in
                    // onRenderSuccess.
                    this.request.parent.removeAllViews();
                    // Only the first ad is rendered. Its listener keeps a reference to it so
                    // onAdClosed can destroy it.
                    NativeExpressADData2 adData = list.get(0);
                    adData.setAdEventListener(new GdtNativeExpressEventListener(this, adData));
                    adData.render();
                } else {
                    // A synthetic AdError with code -1 sends an empty list through onNoAD and its
                    // fallback.
                    onNoAD(new AdError(-1, "无广告"));
                }
            } catch (Exception | NoClassDefFoundError e) {
                final boolean csjMissing = (this.request.isHorizontal && isCsjIdMissing(sConfig.getCsj_yuanShengHeng())) || (!this.request.isHorizontal && isCsjIdMissing(sConfig.getCsj_yuanShengShu()));
                if (this.request.isFirst && !csjMissing) {
                    loadCsjNativeExpress(this.request.activity, this.request.parent, this.request.isHorizontal, false, this.request.listener);
                } else {
                    AdStatistics.report(4, 4);
                    this.request.listener.onError("gdtNativeAd未知错误" + exceptionToString(e));
                }
                FumiLoger.e("fumiad", "gdtNativeAd未知错误");
                e.printStackTrace();
            }

        }

        public GdtNativeExpressLoadListener(GdtNativeExpressRunnable request) {
            this.request = request;
        }
    }

    /**
     * Event listener for one GDT native ad. Show and click statistics come from onExposed and onClick,
     * not from rendering.
     */
    static class GdtNativeExpressEventListener implements AdEventListener {

        /**
         * This links back to the request for the parent, the orientation and the listener.
         */
        public final GdtNativeExpressLoadListener loadListener;
        /**
         * This is the ad this listener belongs to. onRenderSuccess attaches its view, and
         * onAdClosed destroys it.
         */
        public final NativeExpressADData2 nativeExpressADData2;

        @Override
        public void onRenderFail() {
            // The CSJ ID checked follows the orientation: getCsj_yuanShengHeng when horizontal,
            // getCsj_yuanShengShu otherwise.
            boolean csjMissing = (this.loadListener.request.isHorizontal && isCsjIdMissing(sConfig.getCsj_yuanShengHeng())) || (!this.loadListener.request.isHorizontal && isCsjIdMissing(sConfig.getCsj_yuanShengShu()));
            GdtNativeExpressRunnable request = this.loadListener.request;
            // The fallback happens only on the first attempt and passes false, so CSJ cannot hand the
            // request back again.
            if (request.isFirst && !csjMissing) {
                loadCsjNativeExpress(request.activity, request.parent, request.isHorizontal, false, request.listener);
            } else {
                AdStatistics.report(4, 3);
                // A render failure has no code or message to pass on, so the listener gets a fixed
                // text.
                this.loadListener.request.listener.onError("gdtNativeAd渲染失败");
            }
            FumiLoger.e("fumiad", "gdtNativeAd渲染失败");
        }

        @Override
        public void onRenderSuccess() {
            // parent is cleared before the view is attached, so an earlier ad never stays next to
            // this one.
            this.loadListener.request.parent.removeAllViews();
            // If getAdView() returns null, the parent stays empty and no error is reported.
            if (nativeExpressADData2.getAdView() != null) {
                if (nativeExpressADData2.getAdView().getParent() != null) {
                    ((ViewGroup) nativeExpressADData2.getAdView().getParent()).removeView(nativeExpressADData2.getAdView());
                }
                this.loadListener.request.parent.addView(nativeExpressADData2.getAdView());
            }
        }

        @Override
        public void onExposed() {
            // The show is counted on exposure, not on render, so a rendered ad that never becomes
            // visible is not counted.
            AdStatistics.report(4, 1);
            this.loadListener.request.listener.onAdShow();
        }

        @Override
        public void onClick() {
            AdStatistics.report(4, 2);
            this.loadListener.request.listener.onAdClick();
        }

        @Override
        public void onAdClosed() {
            // The view is removed from the parent before destroy, and the listener is told last.
            this.loadListener.request.parent.removeAllViews();
            // destroy runs after removal from parent, so the destroyed ad's view is never left on
            // screen.
            nativeExpressADData2.destroy();
            this.loadListener.request.listener.onAdClose();
        }

        public GdtNativeExpressEventListener(GdtNativeExpressLoadListener loadListener, NativeExpressADData2 nativeExpressADData2) {
            this.loadListener = loadListener;
            this.nativeExpressADData2 = nativeExpressADData2;
        }
    }

    /**
     * Sends url and jsonBefore to the reward endpoint. The response content is not used, and failures
     * are only printed.
     */
    static final class RewardRunnable implements Runnable {
        /**
         * The raw JSON string. It is encoded only when run executes.
         */
        public final String jsonBefore;
        public final String url;

        public RewardRunnable(String jsonBefore, String url) {
            this.jsonBefore = jsonBefore;
            this.url = url;
        }

        @Override
        public void run() {
            try {
                // Both values are URL-encoded so that any '&', '=' or spaces in them cannot break the
                // query string.
                String json = URLEncoder.encode(this.jsonBefore, "utf-8");
                // sServerUrl is read when the thread runs, not when sendReward is called.
                String path = sServerUrl + "/reward?url=" + URLEncoder.encode(this.url, "utf-8") + "&json=" + json;
                URL url = new URL(path);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                // connect only opens the connection. getResponseCode then sends the request and
                // waits for the response status.
                connection.connect();
                // The body is read only for status 200. Other status codes end the request without
                // further action.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The default charset decodes the body, which is harmless because the text is
                    // discarded.
                    InputStream inputStream = connection.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                    // the response is read to the end and discarded
                    while (reader.readLine() != null) {
                    }
                }
            } catch (Exception | NoClassDefFoundError e) {
                // Failures are only printed. There is no retry and no callback.
                e.printStackTrace();
            }

        }
    }
}
