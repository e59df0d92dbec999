/* Stand-in for the mediation host's show-end event (saved when a tracking URL cannot be sent). */
package com.tradplus.ads.pushcenter.event.request;

import android.content.Context;

public class EventShowEndRequest extends EventBaseRequest {
    public EventShowEndRequest(Context context, String eventId) {
        super(context, eventId);
    }
}
