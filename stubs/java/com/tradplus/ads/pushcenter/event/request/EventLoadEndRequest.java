/* Stand-in for the mediation host's load-end event. */
package com.tradplus.ads.pushcenter.event.request;

import android.content.Context;

public class EventLoadEndRequest extends EventBaseRequest {
    private String error_code;
    private String load_time;

    public EventLoadEndRequest(Context context, String eventId) {
        super(context, eventId);
    }

    public String getError_code() { return error_code; }
    public void setError_code(String error_code) { this.error_code = error_code; }
    public String getLoad_time() { return load_time; }
    public void setLoad_time(String load_time) { this.load_time = load_time; }

    @Override
    public String toString() {
        return super.toString() + " error=" + error_code + " load_time=" + load_time;
    }
}
