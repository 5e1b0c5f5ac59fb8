/*
 * Native express callbacks: show, click, close, or onError with the failure's message.
 */
package pro.elrevio.fumiad;

/**
 * Results of a native express ad.
 */
public interface FumiNativeListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onError(String message);
}
