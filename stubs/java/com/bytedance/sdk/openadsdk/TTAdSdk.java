package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ SDK's entry point.
 */
public final class TTAdSdk {
    private TTAdSdk() {
    }

    /**
     * Needs no TTAdSdk.init first, unlike the CSJ SDK.
     */
    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
