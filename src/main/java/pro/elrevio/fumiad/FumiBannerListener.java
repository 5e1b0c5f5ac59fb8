/*
 * Banner callbacks: show and click, or onError with the failure's message.
 */
package pro.elrevio.fumiad;

/**
 * Results of a banner ad.
 */
public interface FumiBannerListener {
    void onAdShow();

    void onAdClick();

    void onError(String message);
}
