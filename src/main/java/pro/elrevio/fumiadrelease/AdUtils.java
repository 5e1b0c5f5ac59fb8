/*
 * Stateless helpers: ratio and dp arithmetic for sizing ad views, and parsing a Zhike splash
 * answer into a ZhikeKaiPingBean.
 */
package pro.elrevio.fumiadrelease;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Sizes and the parsing of server answers.
 */
public final class AdUtils {

    private AdUtils() {
    }

    public static double calcHeightByRatio(double width, double ratio) {
        // Plain double division: 360 at ratio 1.778 gives about 202.5.
        return width / ratio;
    }

    /** dividend / divisor, rounded half up to scale decimals. */
    public static double scaleFactor(double dividend, double divisor, int scale) {
        // Throws ArithmeticException when divisor is 0; 640 / 360 at scale 3 gives 1.778.
        return BigDecimal.valueOf(dividend).divide(BigDecimal.valueOf(divisor), scale, RoundingMode.HALF_UP).doubleValue();
    }

    public static int pxToDp(int px, float density) {
        // Adding 0.5 before truncating rounds to the nearest value for non-negative px: 301 px at
        // density 2 gives 151.
        return (int) (px / density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        return pxToDp(px, context.getResources().getDisplayMetrics().density);
    }

    public static ZhikeKaiPingBean parseZhikeBean(String json) throws JSONException {
        // Malformed JSON, or any of the four keys missing, throws JSONException.
        JSONObject object = new JSONObject(json);
        ZhikeKaiPingBean bean = new ZhikeKaiPingBean();
        bean.imageUrl = object.getString("imageUrl");
        bean.linkUrl = object.getString("linkUrl");
        bean.adId = object.getString("adId");
        bean.adPosition = object.getString("adPosition");
        return bean;
    }
}
