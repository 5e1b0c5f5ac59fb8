/*
 * Turns the jump view's close event into a successful splash completion for the given listener.
 */
package pro.elrevio.fumiad;

import pro.elrevio.fumiad.view.FumiJumpView;

final class JumpCloseListener implements FumiJumpView.OnCloseListener {

    private final FuMiSplashListener listener;

    JumpCloseListener(FuMiSplashListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClose() {
        FuMiAd.completeSplash(listener, true, "成功");
    }
}
