/*
 * Turns game and ad callbacks (ad click, ad show start and end, coin gain and spend, level change,
 * play start and end, game init) into SolarEngine tracking events. Each public event method copies
 * its arguments into a model builder and adds one reporting flag per entry of partnersMap. It then
 * builds the model on the caller's thread and hands a Runnable to track. track runs that Runnable
 * on the shared ExecutorManager once SolarEngine reports a successful init, or otherwise passes it
 * to SolarEngine as a waiting task. setPartnerInfo must run before any event method, because every
 * one of them iterates partnersMap.
 */
package com.reyun.solar.engine.partner.adapter;

import android.content.Context;

import com.reyun.solar.engine.AdType;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEventFactory;
import com.reyun.solar.engine.infos.SEAppAdButtonClickModel;
import com.reyun.solar.engine.infos.SEAppAdShowEndModel;
import com.reyun.solar.engine.infos.SEAppAdShowStartModel;
import com.reyun.solar.engine.infos.SEAppCostCoinsModel;
import com.reyun.solar.engine.infos.SEAppEndPlayModel;
import com.reyun.solar.engine.infos.SEAppGameInitInfoModel;
import com.reyun.solar.engine.infos.SEAppGetCoinsModel;
import com.reyun.solar.engine.infos.SEAppStartPlayModel;
import com.reyun.solar.engine.infos.SEAppUpdateLevelModel;
import com.reyun.solar.engine.partner.InitializationParams.PartnerSDKInitializationParams;
import com.reyun.solar.engine.partner.PartnerSDK;
import com.reyun.solar.engine.partner.Result;
import com.reyun.solar.engine.utils.ExecutorManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.util.Map;

import org.json.JSONObject;

public class SolarEngineSDKAdapter implements PartnerSDKAdapter {
    /**
     * Log tag used by every debug line in this adapter.
     */
    public static final String TAG = "SDKAdapter";
    /**
     * Partner flags copied into every event. The field is null until setPartnerInfo is called, so
     * an event method called before that throws NullPointerException at its loop.
     */
    public Map<PartnerSDK, Boolean> partnersMap;

    /**
     * Decides when the Runnable runs: at once on the tracking executor if SolarEngine has finished
     * initialising, or otherwise handed to SolarEngine.addWaitingTask instead of running now.
     */
    private void track(Runnable r) {
        if (SolarEngine.getInstance().isInitSuccess()) {
            ExecutorManager.executeTrackEvent(r);
        } else {
            SolarEngine.getInstance().addWaitingTask(r);
        }
    }

    @Override
    public void initiate(Context context, PartnerSDKInitializationParams params) {

    }

    @Override
    public void adButtonClick(AdType adType, String adName, String channelId,
                              JSONObject options) {
        // AdType is reduced to its int code, which is the form the model builder takes.
        int adTypeValue = adType.intValue();
        SolarEngineLogger.debug(TAG, "adButtonClick in adapter invoked ");
        SEAppAdButtonClickModel.InternalBuilder internalBuilder = new SEAppAdButtonClickModel.InternalBuilder();
        // Note the mapping: channelId becomes the ad position and adName becomes the ad position
        // type. The other ad methods use the same mapping.
        internalBuilder.withAdPosition(channelId)
                .withAdPositionType(adName)
                .withAdType(adTypeValue)
                .withCustomProperties(options);
        // Each partner becomes one reporting entry keyed by its enum constant name, so a map entry
        // X mapped to true adds X with true. An empty map adds no entries.
        for (Map.Entry<PartnerSDK, Boolean> entry : partnersMap.entrySet()) {
            internalBuilder.withReportingToPartnerSdk(entry.getKey().name(), entry.getValue());
        }
        // The model is built here, on the caller's thread, and captured as a final local. Only
        // event creation and trackEvent are deferred into the Runnable.
        final SEAppAdButtonClickModel model = internalBuilder.build();
        // The SolarEngine event is created inside the Runnable, so it is made only when track
        // actually runs the task, which may be after init completes.
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(
                SolarEngineEventFactory.createSolarEngineEventAppAdButtonClick(model)
        ));
    }

    @Override
    public void adShow(AdType adType, String adName, String channelId, JSONObject options) {
        SolarEngineLogger.debug(TAG, "adShow invoked");
        int adTypeValue = adType.intValue();
        SEAppAdShowStartModel.InternalBuilder internalBuilder = new SEAppAdShowStartModel.InternalBuilder();
        // Same position mapping as adButtonClick: adName to position type, channelId to position.
        internalBuilder.withAdType(adTypeValue).withAdPositionType(adName).withAdPosition(channelId).withCustomProperties(options);
        for (Map.Entry<PartnerSDK, Boolean> entry : partnersMap.entrySet()) {
            internalBuilder.withReportingToPartnerSdk(entry.getKey().name(), entry.getValue());
        }
        final SEAppAdShowStartModel model = internalBuilder.build();
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(
                SolarEngineEventFactory.createSolarEngineEventAppAdShowStart(model)
        ));
    }

    @Override
    public void adShowEnd(AdType adType, String adName, String channelId, String result,
                          JSONObject options) {
        SolarEngineLogger.debug(TAG, "adShowEnd invoked");
        int adTypeValue = adType.intValue();
        // The free-text result is converted with Result.fromString before it reaches the builder.
        // adShowEnd is the only ad method that carries a result.
        Result parsedResult = Result.fromString(result);
        SEAppAdShowEndModel.InternalBuilder internalBuilder = new SEAppAdShowEndModel.InternalBuilder();
        internalBuilder
                .withAdType(adTypeValue).withAdPositionType(adName).withAdPosition(channelId).withResult(parsedResult).withCustomProperties(options);
        for (Map.Entry<PartnerSDK, Boolean> entry : partnersMap.entrySet()) {
            internalBuilder.withReportingToPartnerSdk(entry.getKey().name(), entry.getValue());
        }
        final SEAppAdShowEndModel model = internalBuilder.build();
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(
                SolarEngineEventFactory.createSolarEngineEventAppAdShowEnd(model)
        ));
    }

    @Override
    public void costCoins(String coinType, String costMethod, int costNumber,
                          JSONObject options) {
        SolarEngineLogger.debug(TAG, "costCoins invoked");
        SEAppCostCoinsModel.InternalBuilder internalBuilder = new SEAppCostCoinsModel.InternalBuilder();
        // costNumber is recorded as the coin amount and costMethod as the method.
        internalBuilder.withCoinType(coinType)
                .withMethod(costMethod)
                .withCoins(costNumber)
                .withCustomProperties(options);
        for (Map.Entry<PartnerSDK, Boolean> entry : partnersMap.entrySet()) {
            internalBuilder.withReportingToPartnerSdk(entry.getKey().name(), entry.getValue());
        }
        final SEAppCostCoinsModel model = internalBuilder.build();
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(
                SolarEngineEventFactory.createSolarEngineEventAppCostCoins(model)
        ));
    }

    @Override
    public void endPlay(String ecName, String result, int duration, JSONObject options) {
        SolarEngineLogger.debug(TAG, "endPlay invoked");
        // endPlay converts its result text the same way adShowEnd does.
        Result parsedResult = Result.fromString(result);
        SEAppEndPlayModel.InternalBuilder internalBuilder = new SEAppEndPlayModel.InternalBuilder();
        internalBuilder.withEcTypeName(ecName)
                .withCustomProperties(options)
                .withResult(parsedResult)
                .withDuration(duration);
        for (Map.Entry<PartnerSDK, Boolean> entry : partnersMap.entrySet()) {
            internalBuilder.withReportingToPartnerSdk(entry.getKey().name(), entry.getValue());
        }
        final SEAppEndPlayModel model = internalBuilder.build();
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(
                SolarEngineEventFactory.createSolarEngineEventAppEndPlay(model)
        ));
    }

    @Override
    public void gameInitInfo(int level, String coinType, int coinBalance, JSONObject options) {
        SolarEngineLogger.debug(TAG, "gameInitInfo invoked");
        SEAppGameInitInfoModel.InternalBuilder internalBuilder = new SEAppGameInitInfoModel.InternalBuilder();
        // coinBalance is stored through withCoinLeft.
        internalBuilder.withLevel(level).withCoinType(coinType).withCoinLeft(coinBalance).withCustomProperties(options);
        for (Map.Entry<PartnerSDK, Boolean> entry : partnersMap.entrySet()) {
            internalBuilder.withReportingToPartnerSdk(entry.getKey().name(), entry.getValue());
        }
        final SEAppGameInitInfoModel model = internalBuilder.build();
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(
                SolarEngineEventFactory.createSolarEngineEventAppGameInitInfo(model)
        ));
    }

    @Override
    public void getCoins(String coinType, String getCoinMethod, int coins, JSONObject options) {
        SolarEngineLogger.debug(TAG, "getCoins invoked");
        SEAppGetCoinsModel.InternalBuilder internalBuilder = new SEAppGetCoinsModel.InternalBuilder();
        internalBuilder.withCoinType(coinType).withCoins(coins).withMethod(getCoinMethod).withCustomProperties(options);
        for (Map.Entry<PartnerSDK, Boolean> entry : partnersMap.entrySet()) {
            internalBuilder.withReportingToPartnerSdk(entry.getKey().name(), entry.getValue());
        }
        final SEAppGetCoinsModel model = internalBuilder.build();
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(
                SolarEngineEventFactory.createSolarEngineEventAppGetCoins(model)
        ));
    }

    @Override
    public void levelUp(int oldLevel, int exp, String levelUpWay, int newLevel, JSONObject options) {
        SolarEngineLogger.debug(TAG, "levelUp invoked");
        SEAppUpdateLevelModel.InternalBuilder internalBuilder = new SEAppUpdateLevelModel.InternalBuilder();
        // oldLevel goes to withBeforeUpgrade, newLevel to withAfterUpgrade, exp to withGetExp and
        // levelUpWay to withMethod.
        internalBuilder.withBeforeUpgrade(oldLevel).withGetExp(exp).withMethod(levelUpWay).withAfterUpgrade(newLevel).withCustomProperties(options);
        for (Map.Entry<PartnerSDK, Boolean> entry : partnersMap.entrySet()) {
            internalBuilder.withReportingToPartnerSdk(entry.getKey().name(), entry.getValue());
        }
        final SEAppUpdateLevelModel model = internalBuilder.build();
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(
                SolarEngineEventFactory.createSolarEngineEventAppUpdateLevel(model)
        ));
    }

    /**
     * Keeps the caller's map reference as is, so later changes to that map show up in events built
     * afterwards.
     */
    public void setPartnerInfo(Map<PartnerSDK, Boolean> partnersMap) {
        this.partnersMap = partnersMap;
    }

    @Override
    public void startPlay(String ecName, JSONObject options) {
        SolarEngineLogger.debug(TAG, "startPlay invoked");
        SEAppStartPlayModel.InternalBuilder internalBuilder = new SEAppStartPlayModel.InternalBuilder();
        // startPlay carries only the name and custom properties, with no result or duration.
        internalBuilder.withEcTypeName(ecName).withCustomProperties(options);
        for (Map.Entry<PartnerSDK, Boolean> entry : partnersMap.entrySet()) {
            internalBuilder.withReportingToPartnerSdk(entry.getKey().name(), entry.getValue());
        }
        final SEAppStartPlayModel model = internalBuilder.build();
        track(() -> SolarEngine.getInstance().getTrackManager().trackEvent(
                SolarEngineEventFactory.createSolarEngineEventAppStartPlay(model)
        ));
    }

}
