/*
 * Ad formats with the fixed integer codes they are exchanged as, plus a lookup from a code back to
 * its format.
 */
package com.reyun.solar.engine;

public enum AdType {
        RewardVideo(1),
        Splash(2),
        Interstitial(3),
        InterstitialVideo(4),
        Banner(5),
        Native(6),
        NativeVideo(7),
        LargeBanner(8),
        VideoOverlay(9),
        MediumBanner(10),
        OTHER(0);

        public final int value;
        private AdType(int value) {
             this.value = value;
        }

        public int intValue() {
            return value;
        }

        public static AdType fromValue(int value) {
            for (AdType adType : AdType.values()) {
                if (adType.intValue() == value) {
                    return adType;
                }
            }
            // Unknown codes, for example 42, fall back to OTHER, whose code is 0.
            return OTHER;
        }
    }
