package com.reyun.solar.engine;

import org.json.JSONObject;

/**
 * <br/>Attribution Callback.
 *
 */
public interface OnAttributionListener {
    /**
     * <br/>Attribution Callback Data.
     * @param attributionData attribution data
     */
    public void onAttributionSuccess(JSONObject attributionData);
    /**
     * <br/>Called when the attribution request fails.
     *
     * @param reason attribution fail reason
     */
    public void onAttributionFail(int reason);
}
