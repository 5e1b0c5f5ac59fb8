/*
 * A read-only view over the config JSON the server returns. Each getter looks up its own key at
 * call time. optString gives an empty string and optInt gives 0 when a key is absent or unusable,
 * so callers never see an exception.
 */
package pro.elrevio.fumiadrelease;

import org.json.JSONObject;

/**
 * The SDK's config for one app id, as the FuMi server sends it: ad ids, the GDT native version and
 * the skip button's sizes. An absent id reads as "".
 */
public class FuMiConfigBean {
    private final JSONObject json;

    public FuMiConfigBean(JSONObject json) {
        // Keeps the reference rather than a copy, so later edits to this JSONObject show through
        // the getters.
        this.json = json;
    }

    public String getCsj_kaiPing_yuanSheng() {
        return json.optString("csj_kaiPing_yuanSheng");
    }

    public String getGdt_kaiPing_yuanSheng() {
        return json.optString("gdt_kaiPing_yuanSheng");
    }

    public int getGdt_banBen_yuanSheng() {
        // Read as an int; in the tests, the default app's config gives 2.
        return json.optInt("gdt_banBen_yuanSheng");
    }

    public int getXin_daXiao_kaiPing_yuanSheng_kuan() {
        return json.optInt("xin_daXiao_kaiPing_yuanSheng_kuan");
    }

    public int getXin_daXiao_kaiPing_yuanSheng_gao() {
        return json.optInt("xin_daXiao_kaiPing_yuanSheng_gao");
    }

    public int getXin_daXiao_kaiPing_kuan() {
        return json.optInt("xin_daXiao_kaiPing_kuan");
    }

    public int getXin_daXiao_kaiPing_gao() {
        return json.optInt("xin_daXiao_kaiPing_gao");
    }

    public String getCsj_banner() {
        return json.optString("csj_banner");
    }

    public String getGdt_banner() {
        return json.optString("gdt_banner");
    }

    public String getCsj_yuanShengHeng() {
        return json.optString("csj_yuanShengHeng");
    }

    public String getCsj_yuanShengShu() {
        return json.optString("csj_yuanShengShu");
    }

    public String getGdt_yuanShengHeng() {
        return json.optString("gdt_yuanShengHeng");
    }

    public String getGdt_yuanShengShu() {
        return json.optString("gdt_yuanShengShu");
    }

    @Override
    public String toString() {
        // The config's JSON text, which AppStart prints.
        return json.toString();
    }
}
