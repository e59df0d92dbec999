/*
 * Declares the game and ad events the engine forwards to a partner SDK; each implementation turns
 * these calls, plus a JSONObject of extra properties, into its own SDK's calls. initiate comes
 * first, since an implementation such as RangerAppLogSDKAdapter loads the partner classes there
 * and the later methods use them.
 */
package com.reyun.solar.engine.partner.adapter;

import android.content.Context;

import com.reyun.solar.engine.AdType;
import com.reyun.solar.engine.partner.InitializationParams.PartnerSDKInitializationParams;

import org.json.JSONObject;

public interface PartnerSDKAdapter {
    // SDK 初始化时调用
    // 注意这里 initiate 方法 params 参数接受的是 PartnerSDKInitializationParams 类的对象，如果需要对合作方 SDK 初始化时添加更多配置，可以更改相应的实现类以达到目的
    // 例如 RangerAppLog， 如果想要添加 uriConfig，则可以改动 RangersAppLogSDKInitializationParams 类
    void initiate(Context context, PartnerSDKInitializationParams params);
    void startPlay(String play_id,JSONObject properties);
    void endPlay(String play_id,String result,int played_duration,JSONObject properties);
    void adShow(AdType ad_type,String ad_network_name,String ad_id,JSONObject properties);
    /**
     * playing_status is a free string; RangerAppLogSDKAdapter maps only "success", "fail" and
     * "uncompleted" onto its result enum.
     */
    void adShowEnd(AdType ad_type, String advertisement_id, String position_id, String playing_status, JSONObject properties);
    void adButtonClick(AdType ad_type, String advertisement_id, String position_id, JSONObject properties);
    /**
     * result stays a plain String here, unlike endPlay's, which the reflective adapter converts to
     * an enum.
     */
    void levelUp(int from_level,int to_level,String result,int cost_time,JSONObject properties);
    void gameInitInfo(int server_id,String character_id,int character_level,JSONObject properties);
    void getCoins(String coin_type, String get_way, int virtual_coins_amount, JSONObject properties);
    void costCoins(String coin_type, String cost_way, int virtual_coins_amount, JSONObject properties);
}
