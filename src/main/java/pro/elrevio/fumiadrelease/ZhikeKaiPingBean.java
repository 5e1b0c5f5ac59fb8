/*
 * A plain holder filled by AdUtils.parseZhikeBean, each field from the JSON key of the same name.
 */
package pro.elrevio.fumiadrelease;

/**
 * A Zhike (direct) splash ad from the FuMi server.
 */
public class ZhikeKaiPingBean {
    public String imageUrl;
    public String linkUrl;
    public String adId;
    public String adPosition;
}
