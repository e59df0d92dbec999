/*
 * Implements every PartnerSDKAdapter callback as a single debug log line and nothing else, so it
 * can fill the adapter slot when no partner SDK is present. Arguments, null ones included, are
 * never read, so no call here fails on its input. initiate stores no state, so the other methods
 * need no prior call and can run in any order.
 */
package com.reyun.solar.engine.partner.adapter;

import android.content.Context;

import com.reyun.solar.engine.AdType;
import com.reyun.solar.engine.partner.InitializationParams.PartnerSDKInitializationParams;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import org.json.JSONObject;

public class DummySDKAdapter implements PartnerSDKAdapter {

    /**
     * Log tag passed to SolarEngineLogger for every message from this adapter.
     */
    public static final String TAG = "DummySDKAdapter";

    @Override
    public void initiate(Context context, PartnerSDKInitializationParams params) {
        // The params object is ignored, so any PartnerSDKInitializationParams subclass or null is
        // accepted.
        SolarEngineLogger.debug(TAG,"SDK initiate");
    }

    @Override
    public void startPlay(String playId, JSONObject properties) {
        SolarEngineLogger.debug(TAG,"startPlay invoked");
    }

    @Override
    public void endPlay(String playId, String result, int playDuration, JSONObject properties) {
        // Only the method name is logged; play id, result and duration are dropped, so the log
        // cannot show what a caller sent.
        SolarEngineLogger.debug(TAG,"endPlay invoked");
    }

    @Override
    public void adShow(AdType adType, String ad_network_name, String ad_id, JSONObject properties) {
        SolarEngineLogger.debug(TAG,"adShow invoked");
    }

    @Override
    public void adShowEnd(AdType adType, String ad_network_name, String ad_id, String result, JSONObject properties) {
        SolarEngineLogger.debug(TAG,"adShowEnd invoked");
    }

    @Override
    public void adButtonClick(AdType adType, String ad_network_name, String ad_id, JSONObject properties) {
        SolarEngineLogger.debug(TAG,"adButtonClick invoked");
    }

    @Override
    public void levelUp(int from_level, int to_level, String result, int cost_time, JSONObject properties) {
        SolarEngineLogger.debug(TAG,"levelUp invoked");
    }

    @Override
    public void gameInitInfo(int server_id, String character_id, int character_level, JSONObject properties) {
        SolarEngineLogger.debug(TAG,"gameInitInfo invoked");
    }

    @Override
    public void getCoins(String coin_type, String get_way, int virtual_coin_amount, JSONObject properties) {
        SolarEngineLogger.debug(TAG,"getCoins invoked");
    }

    @Override
    public void costCoins(String coin_type, String cost_way, int virtual_coin_amount, JSONObject properties) {
        SolarEngineLogger.debug(TAG,"costCoins invoked");
    }

}
