package pro.elrevio.fumiad;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import pro.elrevio.fumiadrelease.AdStatistics;
import pro.elrevio.fumiadrelease.AdUtils;
import pro.elrevio.fumiadrelease.FuMiConfigBean;

/**
 * FuMi ad SDK entry point. Every load is public and static; the ads go into the ViewGroup the app
 * gives, the results to its listener. This class keeps fewer than six anonymous classes, so that
 * javac's names for them cannot clash with the top-level FuMiAd$6 and FuMiAd$8.
 */
public final class FuMiAd {

    /** The FuMi server's address: the config, Zhike ads, statistics and rewards all go there. */
    public static String sServerUrl = "http://203.0.113.10:233";
    public static String sAppId;
    public static volatile FuMiConfigBean sConfig;
    /** The display density as it was before the app changed it. */
    public static float sBeforeDensity;
    public static TTAdManager sTTAdManager;
    public static boolean sWithoutGdt;
    static boolean sRuntimeValid;

    private FuMiAd() {
    }

    /**
     * Keeps the density, gets the CSJ ad manager and asks the FuMi server for the config of appId,
     * off the main thread; the config lands in sConfig.
     */
    public static void init(Application application, String appId) {
        sBeforeDensity = application.getResources().getDisplayMetrics().density;
        sTTAdManager = TTAdSdk.getAdManager();
        sAppId = appId;
        AdStatistics.request(new AdStatistics.StatisticsCallback() {
            @Override
            public void onSuccess(String message) {
                try {
                    sConfig = new FuMiConfigBean(new JSONObject(message));
                } catch (JSONException e) {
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
        parent.post(new FuMiAd$28(parent, activity, isFirst, listener));
    }

    public static void loadGdtSplashNative(Activity activity, ViewGroup parent, boolean isFirst, FuMiSplashListener listener) {
        parent.post(new GdtNativeSplashRunnable(activity, listener, parent, isFirst));
    }

    /** Asks the FuMi server for this app's Zhike (direct) image splash and shows it in parent. */
    public static void loadZhikeSplash(Activity activity, ViewGroup parent, FuMiSplashListener listener) {
        AdStatistics.request(new ZhikeSplashCallback(activity, listener, parent), "/zhike");
    }

    public static void loadCsjBanner(Activity activity, ViewGroup parent, boolean isFirst, FumiBannerListener listener) {
        parent.post(new FuMiAd$6(parent, activity, isFirst, listener));
    }

    public static void loadGdtBanner(final Activity activity, final ViewGroup parent, final boolean isFirst, final FumiBannerListener listener) {
        try {
            UnifiedBannerView bannerView = new UnifiedBannerView(activity, sConfig.getGdt_banner(), new UnifiedBannerADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    parent.removeAllViews();
                    gdtBannerFailed(activity, parent, isFirst, listener, 3, "gdtBanner" + adError.getErrorMsg() + "  code:" + adError.getErrorCode());
                }

                @Override
                public void onADExposure() {
                    AdStatistics.report(3, 1);
                    listener.onAdShow();
                }

                @Override
                public void onADClicked() {
                    AdStatistics.report(3, 2);
                    listener.onAdClick();
                }
            });
            parent.removeAllViews();
            parent.addView(bannerView);
            bannerView.loadAD();
        } catch (Exception | NoClassDefFoundError e) {
            gdtBannerFailed(activity, parent, isFirst, listener, 4, "gdtBanner广告未知异常" + exceptionToString(e));
            e.printStackTrace();
        }
    }

    /** Falls back to the CSJ banner on the first try when its id is present, else reports the failure. */
    private static void gdtBannerFailed(Activity activity, ViewGroup parent, boolean isFirst, FumiBannerListener listener, int event, String message) {
        if (isFirst && !isCsjIdMissing(sConfig.getCsj_banner())) {
            loadCsjBanner(activity, parent, false, listener);
        } else {
            AdStatistics.report(3, event);
            listener.onError(message);
        }
        FumiLoger.e("fumiad", message);
    }

    public static void loadGdtNativeExpress(Activity activity, ViewGroup parent, boolean isHorizontal, boolean isFirst, FumiNativeListener listener) {
        parent.post(new FuMiAd$8(activity, parent, isHorizontal, isFirst, listener));
    }

    /** A CSJ express ad sized to parent (in dp) and shown in it, once parent is laid out. */
    public static void loadCsjNativeExpress(final Activity activity, final ViewGroup parent, final boolean isHorizontal, final boolean isFirst, final FumiNativeListener listener) {
        parent.post(() -> {
            try {
                int width = AdUtils.pxToDp(parent.getWidth(), sBeforeDensity);
                int height = AdUtils.pxToDp(parent.getHeight(), sBeforeDensity);
                setRuntimeValid(true);
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(isHorizontal ? sConfig.getCsj_yuanShengHeng() : sConfig.getCsj_yuanShengShu())
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize((float) width, (float) height)
                        .setImageAcceptedSize(width, height)
                        .build();
                sTTAdManager.createAdNative(activity).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        csjNativeExpressFailed(activity, parent, isHorizontal, isFirst, listener, 3, "csjNativeAd" + msg + "  code:" + code);
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                        if (list == null || list.size() == 0) {
                            onError(-1, "无广告");
                            return;
                        }
                        TTNativeExpressAd ad = list.get(0);
                        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                AdStatistics.report(4, 2);
                                listener.onAdClick();
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                            }

                            @Override
                            public void onRenderFail(View view, String msg, int code) {
                                csjNativeExpressFailed(activity, parent, isHorizontal, isFirst, listener, 3, "csjNativeAd" + msg + "  code:" + code);
                            }

                            @Override
                            public void onRenderSuccess(View view, float width, float height) {
                                parent.removeAllViews();
                                if (view.getParent() != null) {
                                    ((ViewGroup) view.getParent()).removeView(view);
                                }
                                parent.addView(view);
                                AdStatistics.report(4, 1);
                                listener.onAdShow();
                            }
                        });
                        ad.render();
                    }
                });
                setRuntimeValid(false);
            } catch (Exception | NoClassDefFoundError e) {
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
        new Thread(new FuMiAd$31(json, url)).start();
    }

    static void setRuntimeValid(boolean runtimeValid) {
        sRuntimeValid = runtimeValid;
    }

    static void completeSplash(FuMiSplashListener listener, boolean success, String message) {
        listener.onComplete(success, message);
    }

    static void notifySplashResult(FuMiSplashListener listener, boolean success, String message) {
        completeSplash(listener, success, message);
    }

    static String exceptionToString(Throwable e) {
        return Log.getStackTraceString(e);
    }

    static boolean isCsjIdMissing(String id) {
        return id == null || id.isEmpty();
    }

    static boolean isGdtIdMissing(String id) {
        return id == null || id.isEmpty();
    }
}
