/*
 * Splash tests for CSJ, GDT and the Zhike ad. Each test loads into the activity's parent and
 * expects the splash layout with adContainer and fumiJumpView. It then checks show, click and a
 * successful completion after the skip view is tapped. When no ad can be had, it checks for a
 * single unsuccessful completion instead.
 */
package pro.elrevio.fumiad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import pro.elrevio.fumiad.web.FumiWebActivity;

public class SplashTest extends AdTest {

    @After
    public void tearDownGlide() {
        // Glide keeps one process-wide instance; tearing it down keeps one test's loads out of the
        // next.
        Glide.tearDown();
    }

    /** The ad fills the splash layout, stretched from its top; a tap clicks, the skip view completes. */
    void assertSplashShowsAndCompletes() {
        waitForEvent("show");
        View ad = ((ViewGroup) parent.findViewById(R.id.adContainer)).getChildAt(0);
        // scaleY must equal the parent's height divided by width / 1.778. A 320 x 470 parent needs
        // 470 / 179.98, about 2.611.
        assertEquals(parent.getHeight() / (parent.getWidth() / 1.778), ad.getScaleY(), 1e-4);
        // A pivot of 0 makes the stretch grow downward from the top edge.
        assertEquals(0f, ad.getPivotY(), 0f);
        View jump = parent.findViewById(R.id.fumiJumpView);
        assertEquals(View.VISIBLE, jump.getVisibility());
        ad.performClick();
        jump.performClick();
        assertEquals(Arrays.asList("show", "click", "complete true 成功"), events);
    }

    @Test
    public void csjSplashShowsAndReportsToTheServer() {
        start("YOUR_FUMI_APP_ID");
        FuMiAd.loadCsjSplashNative(activity, parent, true, this);
        assertSplashShowsAndCompletes();
        // The empty adId and adPosition match what report(type, event) sends.
        waitFor(() -> server.requests.containsAll(Arrays.asList(
                "/statistics {appId=YOUR_FUMI_APP_ID, adId=, adPosition=, type=1, event=1}",
                "/statistics {appId=YOUR_FUMI_APP_ID, adId=, adPosition=, type=1, event=2}")));
    }

    @Test
    public void gdtSplashShowsWithExpress2() {
        start("YOUR_FUMI_APP_ID");
        FuMiAd.loadGdtSplashNative(activity, parent, true, this);
        assertSplashShowsAndCompletes();
    }

    @Test
    public void csjWithoutFillFallsBackToGdtWithTheOlderApi() {
        start("csjfail");
        FuMiAd.loadCsjSplashNative(activity, parent, true, this);
        assertSplashShowsAndCompletes();
    }

    @Test
    public void gdtWithoutFillFallsBackToCsj() {
        start("gdtfail");
        FuMiAd.loadGdtSplashNative(activity, parent, true, this);
        assertSplashShowsAndCompletes();
    }

    @Test
    public void bothFailingCompleteOnceUnsuccessfully() {
        start("allfail");
        FuMiAd.loadCsjSplashNative(activity, parent, true, this);
        waitForEvent("complete");
        // The CSJ load falls back to GDT, and only GDT's failure completes the splash.
        assertEquals(Arrays.asList("complete false gdtNativeSplashAd无广告  code:-1"), events);
    }

    @Test
    public void zhikeSplashShowsOpensItsLinkAndCompletes() {
        start("YOUR_FUMI_APP_ID");
        FuMiAd.loadZhikeSplash(activity, parent, this);
        waitForEvent("show");
        ImageView iv = parent.findViewById(R.id.iv);
        assertNotNull(iv.getDrawable());
        iv.performClick();
        // The tap starts FumiWebActivity; building it from that intent shows the landing URL
        // loaded in its WebView.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebView webView = (WebView) ((ViewGroup) Robolectric.buildActivity(FumiWebActivity.class, intent).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.url() + "/landing", shadowOf(webView).getLastLoadedUrl());
        parent.findViewById(R.id.fumiJumpView).performClick();
        assertEquals(Arrays.asList("show", "click", "complete true 成功"), events);
    }

    @Test
    public void zhikeSplashFailsOnAMissingImageOrAnUnknownApp() {
        start("csjfail");
        FuMiAd.loadZhikeSplash(activity, parent, this);
        waitForEvent("complete");
        // Initialising again with an unknown app id makes the next Zhike load complete with the
        // server's error message.
        FuMiAd.init(activity.getApplication(), "nobody");
        FuMiAd.loadZhikeSplash(activity, parent, this);
        waitFor(() -> events.size() == 2);
        assertEquals(Arrays.asList("complete false 图片加载失败", "complete false unknown app id nobody"), events);
    }
}
