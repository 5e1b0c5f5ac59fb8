/*
 * Checks banner and native express loads. With the default app id, each network fills. The app ids
 * csjfail, gdtfail and allfail make one or both networks fail, so the load either falls back to
 * the other network or ends in a single error. Each check asserts that the ad replaced the
 * parent's content and that the events are exactly show, then click.
 */
package pro.elrevio.fumiad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.banner2.UnifiedBannerView;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Banners and native express ads, each network alone and falling back to the other. */
public class ExpressAdTest extends AdTest {

    /** The ad replaced the parent's content and was shown; a tap on it clicks. Returns the ad. */
    View assertShownAndClicked() {
        waitForEvent("show");
        assertEquals(1, parent.getChildCount());
        // A GDT UnifiedBannerView takes the tap on its first child; other ads take the tap
        // themselves.
        View ad = parent.getChildAt(0);
        (ad instanceof UnifiedBannerView ? ((ViewGroup) ad).getChildAt(0) : ad).performClick();
        assertEquals(Arrays.asList("show", "click"), events);
        return ad;
    }

    void startWithContent(String appId) {
        start(appId);
        // A placeholder child, so the later child count of 1 proves the ad replaced it rather than
        // being added beside it.
        parent.addView(new TextView(activity));
    }

    /** At twice the density, the CSJ banner is as wide as its parent. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void csjBannerFallsBackToGdtAndBack() {
        startWithContent("YOUR_FUMI_APP_ID");
        FuMiAd.loadCsjBanner(activity, parent, true, this);
        View ad = assertShownAndClicked();
        assertFalse(ad instanceof UnifiedBannerView);
        // The CSJ banner's layout width matches the parent's width in pixels.
        assertEquals(parent.getWidth(), ad.getLayoutParams().width);

        startWithContent("csjfail");
        // Cleared so the second load's events are checked on their own.
        events.clear();
        FuMiAd.loadCsjBanner(activity, parent, true, this);
        assertTrue(assertShownAndClicked() instanceof UnifiedBannerView);
    }

    @Test
    public void gdtBannerFallsBackToCsj() {
        startWithContent("YOUR_FUMI_APP_ID");
        FuMiAd.loadGdtBanner(activity, parent, true, this);
        assertTrue(assertShownAndClicked() instanceof UnifiedBannerView);

        startWithContent("gdtfail");
        events.clear();
        FuMiAd.loadGdtBanner(activity, parent, true, this);
        assertFalse(assertShownAndClicked() instanceof UnifiedBannerView);
    }

    @Test
    public void bannersFailingBothGiveOneError() {
        start("allfail");
        FuMiAd.loadCsjBanner(activity, parent, true, this);
        waitForEvent("error");
        // Only the last network's failure reaches the listener: the CSJ load fell back to GDT, and
        // GDT's error is the one reported.
        assertEquals(Arrays.asList("error gdtBannerno fill  code:20001"), events);
    }

    /** A GDT native ad holds the word AD and a close control, which empties the parent. */
    void assertGdtNativeCloses(View ad) {
        ((ViewGroup) ad).getChildAt(1).performClick();
        // The click above, on index 1 after the AD label, hits the close control. It must remove
        // the ad and add a third event.
        assertEquals(0, parent.getChildCount());
        assertEquals("close", events.get(2));
    }

    @Test
    public void gdtNativeExpressInBothOrientations() {
        for (boolean isHorizontal : new boolean[]{true, false}) {
            start("YOUR_FUMI_APP_ID");
            events.clear();
            FuMiAd.loadGdtNativeExpress(activity, parent, isHorizontal, true, this);
            assertGdtNativeCloses(assertShownAndClicked());
        }
    }

    @Test
    public void csjNativeExpressInBothOrientations() {
        for (boolean isHorizontal : new boolean[]{true, false}) {
            start("YOUR_FUMI_APP_ID");
            events.clear();
            FuMiAd.loadCsjNativeExpress(activity, parent, isHorizontal, true, this);
            // A CSJ native ad is a container with exactly one child.
            assertEquals(1, ((ViewGroup) assertShownAndClicked()).getChildCount());
        }
    }

    @Test
    public void nativeExpressFallsBackEachWay() {
        start("csjfail");
        FuMiAd.loadCsjNativeExpress(activity, parent, true, true, this);
        assertGdtNativeCloses(assertShownAndClicked());

        start("gdtfail");
        events.clear();
        FuMiAd.loadGdtNativeExpress(activity, parent, false, true, this);
        assertEquals(1, ((ViewGroup) assertShownAndClicked()).getChildCount());
    }

    @Test
    public void nativeExpressFailingBothGivesOneErrorPerOrientation() {
        // Each orientation ends in its own single GDT error, so two loads give exactly two events.
        start("allfail");
        FuMiAd.loadCsjNativeExpress(activity, parent, true, true, this);
        waitForEvent("error");
        FuMiAd.loadCsjNativeExpress(activity, parent, false, true, this);
        waitFor(() -> events.size() == 2);
        assertEquals(Arrays.asList("error gdtNativeAd渲染失败", "error gdtNativeAd无广告  code:-1"), events);
    }
}
