/*
 * Tests round trips between the host app and the server: MainActivity's lifecycle logging and
 * config load, an unknown app id, and a reward request whose values must survive encoding.
 */
package pro.elrevio.fumiad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.chat.master888.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class AppAndServerTest extends AdTest {

    static List<String> logs(String tag) {
        // The messages logged under tag, in order.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void mainActivityReportsToUmengGetsItsConfigAndSwitchesLoggingOff() {
        FuMiAd.sServerUrl = server.url();
        FuMiAd.sConfig = null;
        FumiLoger.setIsLogOpen(true);
        // Resume and pause must each log exactly one line under MobclickAgent that names the
        // activity.
        Robolectric.buildActivity(MainActivity.class).setup().pause();
        assertEquals(Arrays.asList("onResume " + MainActivity.class.getName(), "onPause " + MainActivity.class.getName()), logs("MobclickAgent"));
        waitFor(() -> FuMiAd.sConfig != null);
        assertEquals("csj_splash", FuMiAd.sConfig.getCsj_kaiPing_yuanSheng());
        assertEquals(2, FuMiAd.sConfig.getGdt_banBen_yuanSheng());
        FumiLoger.e("fumiad", "after start");
        // The test expects startup to have switched logging off, so this call must log nothing.
        assertEquals(Arrays.asList(), logs("fumiad"));
    }

    @Test
    public void anUnknownAppIdEndsWithoutConfigAndLogsWhy() {
        FuMiAd.sServerUrl = server.url();
        FuMiAd.sConfig = null;
        FumiLoger.setIsLogOpen(true);
        FuMiAd.init(RuntimeEnvironment.getApplication(), "nobody");
        // The logged text is a fixed prefix followed by the server's error message, and sConfig
        // stays null.
        waitFor(() -> logs("fumiad").contains("配置获取失败unknown app id nobody"));
        assertNull(FuMiAd.sConfig);
    }

    @Test
    public void aRewardReachesTheServerIntact() {
        FuMiAd.sServerUrl = server.url();
        // Spaces, & and = inside the values must reach the server decoded exactly as they were
        // sent.
        FuMiAd.sendReward("http://app.test/done?user=a b&coins=5", "{\"task\":\"x=1 & y=2\"}");
        waitFor(() -> server.requests.contains("/reward {url=http://app.test/done?user=a b&coins=5, json={\"task\":\"x=1 & y=2\"}}"));
    }
}
