/* Stand-in for the mediation host's event ids. */
package com.tradplus.ads.pushcenter.event.utils;

public class EventPushMessageUtils {
    public enum EventPushStats {
        EV_LOAD_AD_END, EV_SHOW_PUSH_FAILED, EV_CLICK_PUSH_FAILED, EV_ISREADY;

        public String getValue() {
            return name();
        }
    }
}
