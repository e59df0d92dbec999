/* Stand-in for the mediation host's is-ready event. */
package com.tradplus.ads.pushcenter.event.request;

import android.content.Context;

public class EventReadyRequest extends EventBaseRequest {
    private String is_ad_ready;

    public EventReadyRequest(Context context, String eventId) {
        super(context, eventId);
    }

    public String getIs_ad_ready() { return is_ad_ready; }
    public void setIs_ad_ready(String is_ad_ready) { this.is_ad_ready = is_ad_ready; }

    @Override
    public String toString() {
        return super.toString() + " ready=" + is_ad_ready;
    }
}
