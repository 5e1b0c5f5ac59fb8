/*
 * Splash callbacks: show and click as they happen, then onComplete ends the splash once.
 */
package pro.elrevio.fumiad;

/**
 * Results of a splash ad. onComplete ends the splash: success is false when no ad could be shown.
 */
public interface FuMiSplashListener {
    void onAdShow();

    void onAdClick();

    void onComplete(boolean success, String message);
}
