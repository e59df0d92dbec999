/* Stand-in for the mediation host's cross-promotion ad config, read from the ad server's JSON. */
package com.tradplus.ads.base.network.response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CPAdResponse {
    private final JSONObject json;
    private final List<EndCardBean> end_card = new ArrayList<>();

    public CPAdResponse(JSONObject json) {
        this.json = json;
        JSONArray cards = json.optJSONArray("end_card");
        for (int i = 0; cards != null && i < cards.length(); i++) {
            JSONObject card = cards.optJSONObject(i);
            if (card != null) end_card.add(new EndCardBean(card.optString("type", null), card.optString("url", null)));
        }
    }

    private String str(String key) {
        return json.optString(key, null);
    }

    private List<String> list(String key) {
        JSONArray array = json.optJSONArray(key);
        if (array == null) return null;
        List<String> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) result.add(array.optString(i));
        return result;
    }

    /** Names one ad of one campaign. */
    public String getKey() { return getCampaign_id() + "_" + getAd_id(); }
    public String getAd_id() { return str("ad_id"); }
    public String getCampaign_id() { return str("campaign_id"); }
    public int getAd_size() { return json.optInt("ad_size"); }
    public int getMaterial_type() { return json.optInt("material_type"); }
    public List<EndCardBean> getEnd_card() { return end_card; }
    public String getHtml_content() { return str("html_content"); }
    public String getTitle() { return str("title"); }
    public String getDescription() { return str("description"); }
    public String getButton() { return str("button"); }
    public String getIcon() { return str("icon"); }
    public String getVideo_url() { return str("video_url"); }
    public String getClick_url() { return str("click_url"); }
    public List<String> getImp_track_url_list() { return list("imp_track_url_list"); }
    public List<String> getClick_track_url_list() { return list("click_track_url_list"); }
    public String getIso() { return str("iso"); }
    public long getAd_expire_time() { return json.optLong("ad_expire_time"); }
    public String getApp_name() { return str("app_name"); }
    public String getApp_version() { return str("app_version"); }
    public String getDeveloper_name() { return str("developer_name"); }
    public String getApp_rank_url() { return str("app_rank_url"); }
    public String getApp_privacy_url() { return str("app_privacy_url"); }
    public String getApp_introduction_url() { return str("app_introduction_url"); }

    public static class EndCardBean {
        private final String type;
        private final String url;

        public EndCardBean(String type, String url) {
            this.type = type;
            this.url = url;
        }

        public String getType() { return type; }
        public String getUrl() { return url; }
    }
}
