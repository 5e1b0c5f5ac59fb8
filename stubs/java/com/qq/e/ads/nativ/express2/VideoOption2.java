package com.qq.e.ads.nativ.express2;

/**
 * Stand-in for the GDT SDK's video options: the stand-in's ads have no video, so nothing reads them.
 */
public class VideoOption2 {

    public enum AutoPlayPolicy {
        ALWAYS
    }

    /**
     * Setters ignore their arguments, unlike the GDT builder, which keeps them for the ad.
     */
    public static class Builder {
        public Builder setAutoPlayPolicy(AutoPlayPolicy autoPlayPolicy) {
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            return this;
        }

        public Builder setDetailPageMuted(boolean detailPageMuted) {
            return this;
        }

        public Builder setMaxVideoDuration(int maxVideoDuration) {
            return this;
        }

        public Builder setMinVideoDuration(int minVideoDuration) {
            return this;
        }

        public VideoOption2 build() {
            return new VideoOption2();
        }
    }
}
