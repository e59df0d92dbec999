/* Stand-in for the mediation host's event record: the event id, its ad ids and its creation time. */
package com.tradplus.ads.pushcenter.event.request;

import android.content.Context;

public class EventBaseRequest {
    private final String event_id;
    private final long createTime = System.currentTimeMillis();
    private String campaign_id;
    private String asu_id;
    private String ad_id;

    public EventBaseRequest(Context context, String eventId) {
        this.event_id = eventId;
    }

    public String getEvent_id() { return event_id; }
    public long getCreateTime() { return createTime; }
    public String getCampaign_id() { return campaign_id; }
    public void setCampaign_id(String campaign_id) { this.campaign_id = campaign_id; }
    public String getAsu_id() { return asu_id; }
    public void setAsu_id(String asu_id) { this.asu_id = asu_id; }
    public String getAd_id() { return ad_id; }
    public void setAd_id(String ad_id) { this.ad_id = ad_id; }

    @Override
    public String toString() {
        return event_id + " campaign=" + campaign_id + " ad=" + ad_id + " asu=" + asu_id;
    }
}
