/*
 * Turns a successful statistics response into an image splash: the message is parsed into a bean,
 * its image is loaded with Glide into the inflated layout, and that layout is attached to
 * container. Once the image is ready, a tap reports, notifies and opens the bean's link in
 * FumiWebActivity, and closing the jump view completes the splash with success. An image failure,
 * a parse or inflate error, or a failed response ends the splash through listener.onComplete with
 * false.
 */
package pro.elrevio.fumiad;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import pro.elrevio.fumiad.view.FumiJumpView;
import pro.elrevio.fumiad.web.FumiWebActivity;
import pro.elrevio.fumiadrelease.AdStatistics;
import pro.elrevio.fumiadrelease.AdUtils;
import pro.elrevio.fumiadrelease.ZhikeKaiPingBean;

/**
 * 开屏图片广告处理
 *
 * The inflated view is added to the container right away, before the image loads; show, click and
 * skip handling are wired only once Glide reports the image ready.
 */
final class ZhikeSplashCallback implements AdStatistics.StatisticsCallback {

    private final Activity activity;
    private final FuMiSplashListener listener;
    private final ViewGroup container;

    public ZhikeSplashCallback(Activity activity, FuMiSplashListener listener, ViewGroup container) {
        this.activity = activity;
        this.listener = listener;
        this.container = container;
    }

    /**
     * Any exception from parsing, inflating, starting the Glide request or attaching the view
     * lands in the catch, which ends the splash with the exception text.
     */
    @Override
    public void onSuccess(String message) {
        try {
            final ZhikeKaiPingBean fumiZhikeKaiPingBean = AdUtils.parseZhikeBean(message);
            final View splashView = View.inflate(activity, R.layout.fumi_view_splash_zhike, null);
            final ImageView iv = splashView.findViewById(R.id.iv);
            Glide.with(activity).load(fumiZhikeKaiPingBean.imageUrl).centerCrop().listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    AdStatistics.report(fumiZhikeKaiPingBean.adId, fumiZhikeKaiPingBean.adPosition, 1, 4);
                    listener.onComplete(false, "图片加载失败");
                    FumiLoger.e("fumiad", "图片加载失败");
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    AdStatistics.report(fumiZhikeKaiPingBean.adId, fumiZhikeKaiPingBean.adPosition, 1, 2);
                    listener.onAdShow();
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AdStatistics.report(fumiZhikeKaiPingBean.adId, fumiZhikeKaiPingBean.adPosition, 1, 3);
                            listener.onAdClick();
                            FumiWebActivity.open(activity, fumiZhikeKaiPingBean.linkUrl);
                        }
                    });
                    FumiJumpView fumiJumpView = splashView.findViewById(R.id.fumiJumpView);
                    fumiJumpView.setJumpSize(
                            FuMiAd.sConfig.getXin_daXiao_kaiPing_kuan(),
                            FuMiAd.sConfig.getXin_daXiao_kaiPing_gao(),
                            new FumiJumpView.OnCloseListener() {
                                @Override
                                public void onClose() {
                                    FuMiAd.completeSplash(listener, true, "成功");
                                }
                            }
                    );
                    return false;
                }
            }).into(iv);
            // The view was just inflated with a null root, so this detach normally finds no
            // parent; it keeps addView from throwing for a view that already has one.
            if (splashView.getParent() != null) {
                ((ViewGroup) splashView.getParent()).removeView(splashView);
            }
            container.addView(splashView);
        } catch (Exception | NoClassDefFoundError e) {
            e.printStackTrace();
            listener.onComplete(false, FuMiAd.exceptionToString(e));
        }
    }

    @Override
    public void onFailed(String message) {
        listener.onComplete(false, message);
    }

}
