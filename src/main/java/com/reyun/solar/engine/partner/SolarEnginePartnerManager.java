/*
 * Routes game and ad tracking events to the SolarEngine adapter and to partner SDK adapters,
 * choosing per partner from a strategy carried inside each event, and holds events back until an
 * attribution result is known. initializePartnerSDKs loads cached pending events, builds the
 * adapters into the static partnersMap, then resolves attribution at once or arms a listener plus
 * a 4-second timeout. Each trackApp* method packs its model into a JSON envelope and hands it to
 * _dispatchEvent, which runs _executeStrategy per partner and finally reports through the
 * SolarEngine adapter. An Attributed strategy seen while attributedResult is UNDEFINED queues and
 * persists the envelope instead. Success, failure or timeout later calls _handlePendingEventData
 * to replay the queue through that same dispatch path.
 */
package com.reyun.solar.engine.partner;

import android.content.Context;
import android.util.Pair;

import com.reyun.solar.engine.AdType;
import com.reyun.solar.engine.SolarEngineManager;
import com.reyun.solar.engine.core.AttributionManager;
import com.reyun.solar.engine.core.SolarEngine;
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
import com.reyun.solar.engine.partner.adapter.DummySDKAdapter;
import com.reyun.solar.engine.partner.adapter.PartnerSDKAdapter;
import com.reyun.solar.engine.partner.adapter.RangerAppLogSDKAdapter;
import com.reyun.solar.engine.partner.adapter.SolarEngineSDKAdapter;
import com.reyun.solar.engine.utils.DebugAssert;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as a lazily created singleton; the trackers, the attribution callbacks and the timeout all
 * reach shared state through getInstance(), so a separately constructed instance would hold its
 * own queue and result but share partnersMap.
 */
public class SolarEnginePartnerManager {
    public static final String TAG = "SolarEnginePartnerManager";
    /**
     * Keys of the JSON envelope built by every trackApp* method and read back by _dispatchEvent,
     * _handlePendingEventData and _dispatchAdapters. Cached envelopes saved via
     * Utils.saveEventData carry these same keys, so renaming one stops earlier cached events from
     * being replayed correctly.
     */
    public static final String strategy_key = "SolarEngine_reporting_strategy";
    public static final String eventTypeName = "SolarEngine_EventTypeName";
    public static final String properties_key = "properties_key";
    public static final String customProperties_key = "customProperties_key";

    /**
     * Static and keyed by PartnerSDK, so at most one adapter per partner; _initializePartnerSDKs
     * fills it and _executeStrategy and _dispatchEvent look adapters up here, getting null for a
     * partner that was never initialized.
     */
    public static final Map<PartnerSDK, PartnerSDKAdapter> partnersMap = new HashMap<>();

    /**
     * 单例模式
     */
    public static SolarEnginePartnerManager instance;
    /**
     * Held weakly so the manager does not keep the caller's Context alive; get() returns null once
     * that Context is collected, and that value is what every Utils.saveEventData call here
     * receives.
     */
    public WeakReference<Context> contextFromDev;
    /**
     * Envelopes waiting for attribution, in arrival order. Code that touches it locks the list's
     * own monitor, not the manager, and each change is written through to storage with
     * Utils.saveEventData.
     */
    public final List<JSONObject> pendingEventData = new LinkedList<>();

    /**
     * Class-level lock makes the null check and creation atomic, so concurrent first calls still
     * share one instance.
     */
    public synchronized static SolarEnginePartnerManager getInstance() {
        if (instance == null) {
            instance = new SolarEnginePartnerManager();
        }
        return instance;
    }

    /**
     * Becomes true only when initializePartnerSDKs finishes without an exception; until then every
     * trackApp* method logs and drops its event.
     */
    public boolean initializedPartner = false;

    /**
     * Initialize various attributed SDKs.
     *
     * @param context  context
     * @param sdkNames List of external SDKs.
     */
    public void initializePartnerSDKs(Context context, List<PartnerSDK> sdkNames) {
        // A repeat call returns here, so adapters, the cached queue and the attribution listener
        // are set up only once per successful initialization.
        if (initializedPartner) {
            SolarEngineLogger.debug(
                    TAG, "PartnerSDKs  has been initialized, should not initialize again");
            return;
        }
        try {
            contextFromDev = new WeakReference<>(context);
            // Events persisted by an earlier run replace the in-memory queue; the clear and addAll
            // happen under the list's lock so no concurrent add is lost between them.
            List<JSONObject> pendingEventDataFromCache = Utils.loadEventData(context);
            synchronized (pendingEventData) {
                pendingEventData.clear();
                pendingEventData.addAll(pendingEventDataFromCache);
            }
            // The cached queue must be in place before _checkAttribute, because that call may
            // replay it immediately.
            _initializePartnerSDKs(context, sdkNames);
            // Runs once the adapters exist. Either it replays the cache now, or it arms the
            // attribution listener and the timeout that replay later.
            _checkAttribute();
            // If anything above throws, this line is skipped, the flag stays false and a later
            // call can try again.
            initializedPartner = true;
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "initialize PartnerSDKs", e);
        }
    }

    /**
     * Envelope example: a click with properties {"_ad_type":1} becomes {eventTypeName:
     * adButtonClick value, strategy_key: serialized strategy, properties_key: {"_ad_type":1}};
     * _dispatchAdapters later reads _ad_type, _ad_position_type and _ad_position from it.
     */
    public void trackAppAdButtonClick(SEAppAdButtonClickModel model, StrategyBuilder strategy) {
        if (!initializedPartner) {
            SolarEngineLogger.error(
                    TAG,
                    "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SolarEngineLogger.debug(TAG, "adButtonClick");
        // A null model ends the call quietly, without an error log and without reaching any
        // adapter.
        if (model == null) {
            return;
        }

        JSONObject sendData = new JSONObject();
        try {
            sendData.put(eventTypeName, PartnerEventType.adButtonClick.getValue());
            // The strategy is stored as a string inside the envelope rather than passed along, so
            // a queued or cached event can be replayed later with the same per-partner choices;
            // _dispatchEvent parses it back with StrategyInnerBuilder.fromJson.
            sendData.put(strategy_key, StrategyInnerBuilder.toJson(strategy));
            JSONObject properties = model.getProperties();
            JSONObject customProperties = model.getCustomProperties();
            // Missing properties are simply omitted, but _dispatchAdapters returns early without
            // properties_key, so such an event reaches no adapter, including the SolarEngine one.
            if (properties != null) {
                sendData.put(properties_key, properties);
            }
            if (customProperties != null) {
                sendData.put(customProperties_key, customProperties);
            }
            _dispatchEvent(PartnerEventType.adButtonClick, sendData);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, e.toString());
        }
    }

    /**
     * Same envelope shape as the click tracker; for this type _dispatchAdapters reads _ad_type,
     * _ad_position_type, _ad_position and _result.
     */
    public void trackAppAdShowEnd(SEAppAdShowEndModel model, StrategyBuilder strategy) {
        if (!initializedPartner) {
            SolarEngineLogger.error(
                    TAG,
                    "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SolarEngineLogger.debug(TAG, "adShowEnd");
        JSONObject sendData = new JSONObject();
        try {
            sendData.put(eventTypeName, PartnerEventType.adShowEnd.getValue());
            sendData.put(strategy_key, StrategyInnerBuilder.toJson(strategy));
            JSONObject properties = model.getProperties();
            JSONObject customProperties = model.getCustomProperties();
            if (properties != null) {
                sendData.put(properties_key, properties);
            }
            if (customProperties != null) {
                sendData.put(customProperties_key, customProperties);
            }
            _dispatchEvent(PartnerEventType.adShowEnd, sendData);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, e.toString());
        }
    }

    /**
     * Built with the adShow event type; _dispatchAdapters reads _ad_type, _ad_position_type and
     * _ad_position for it.
     */
    public void trackAppAdShowStart(SEAppAdShowStartModel model, StrategyBuilder strategy) {
        if (!initializedPartner) {
            SolarEngineLogger.error(
                    TAG,
                    "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SolarEngineLogger.debug(TAG, "adShow");
        JSONObject sendData = new JSONObject();
        try {
            sendData.put(eventTypeName, PartnerEventType.adShow.getValue());
            sendData.put(strategy_key, StrategyInnerBuilder.toJson(strategy));
            JSONObject properties = model.getProperties();
            JSONObject customProperties = model.getCustomProperties();
            if (properties != null) {
                sendData.put(properties_key, properties);
            }
            if (customProperties != null) {
                sendData.put(customProperties_key, customProperties);
            }
            _dispatchEvent(PartnerEventType.adShow, sendData);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, e.toString());
        }
    }

    /**
     * The costCoins envelope; _dispatchAdapters passes _coin_type, _method and _coin_num to the
     * adapter, with -1 for a missing count.
     */
    public void trackAppCostCoins(SEAppCostCoinsModel model, StrategyBuilder strategy) {
        if (!initializedPartner) {
            SolarEngineLogger.error(
                    TAG,
                    "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SolarEngineLogger.debug(TAG, "costCoins");
        JSONObject sendData = new JSONObject();
        try {
            sendData.put(eventTypeName, PartnerEventType.costCoins.getValue());
            sendData.put(strategy_key, StrategyInnerBuilder.toJson(strategy));
            JSONObject properties = model.getProperties();
            JSONObject customProperties = model.getCustomProperties();
            if (properties != null) {
                sendData.put(properties_key, properties);
            }
            if (customProperties != null) {
                sendData.put(customProperties_key, customProperties);
            }
            _dispatchEvent(PartnerEventType.costCoins, sendData);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, e.toString());
        }
    }

    /**
     * The endPlay envelope; _dispatchAdapters reads _ectype_name, _result and _duration.
     */
    public void trackAppEndPlay(SEAppEndPlayModel model, StrategyBuilder strategy) {
        if (!initializedPartner) {
            SolarEngineLogger.error(
                    TAG,
                    "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SolarEngineLogger.debug(TAG, "endPlay");
        JSONObject sendData = new JSONObject();
        try {
            sendData.put(eventTypeName, PartnerEventType.endPlay.getValue());
            sendData.put(strategy_key, StrategyInnerBuilder.toJson(strategy));
            JSONObject properties = model.getProperties();
            JSONObject customProperties = model.getCustomProperties();
            if (properties != null) {
                sendData.put(properties_key, properties);
            }
            if (customProperties != null) {
                sendData.put(customProperties_key, customProperties);
            }
            _dispatchEvent(PartnerEventType.endPlay, sendData);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, e.toString());
        }
    }

    /**
     * The gameInitInfo envelope; _dispatchAdapters reads _level, _coin_type and _coin_left.
     */
    public void trackAppGameInitInfo(SEAppGameInitInfoModel model, StrategyBuilder strategy) {
        if (!initializedPartner) {
            SolarEngineLogger.error(
                    TAG,
                    "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SolarEngineLogger.debug(TAG, "gameInitInfo");
        JSONObject sendData = new JSONObject();
        try {
            sendData.put(eventTypeName, PartnerEventType.gameInitInfo.getValue());
            sendData.put(strategy_key, StrategyInnerBuilder.toJson(strategy));
            JSONObject properties = model.getProperties();
            JSONObject customProperties = model.getCustomProperties();
            if (properties != null) {
                sendData.put(properties_key, properties);
            }
            if (customProperties != null) {
                sendData.put(customProperties_key, customProperties);
            }
            _dispatchEvent(PartnerEventType.gameInitInfo, sendData);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, e.toString());
        }
    }

    /**
     * The getCoins envelope; it is unpacked with the same three keys as costCoins, _coin_type,
     * _method and _coin_num.
     */
    public void trackAppGetCoins(SEAppGetCoinsModel model, StrategyBuilder strategy) {
        if (!initializedPartner) {
            SolarEngineLogger.error(
                    TAG,
                    "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SolarEngineLogger.debug(TAG, "getCoins");
        JSONObject sendData = new JSONObject();
        try {
            sendData.put(eventTypeName, PartnerEventType.getCoins.getValue());
            sendData.put(strategy_key, StrategyInnerBuilder.toJson(strategy));
            JSONObject properties = model.getProperties();
            JSONObject customProperties = model.getCustomProperties();
            if (properties != null) {
                sendData.put(properties_key, properties);
            }
            if (customProperties != null) {
                sendData.put(customProperties_key, customProperties);
            }
            _dispatchEvent(PartnerEventType.getCoins, sendData);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, e.toString());
        }
    }

    /**
     * The startPlay envelope; only _ectype_name is read from its properties.
     */
    public void trackAppStartPlay(SEAppStartPlayModel model, StrategyBuilder strategy) {
        if (!initializedPartner) {
            SolarEngineLogger.error(
                    TAG,
                    "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SolarEngineLogger.debug(TAG, "startPlay");
        JSONObject sendData = new JSONObject();
        try {
            sendData.put(eventTypeName, PartnerEventType.startPlay.getValue());
            sendData.put(strategy_key, StrategyInnerBuilder.toJson(strategy));
            JSONObject properties = model.getProperties();
            JSONObject customProperties = model.getCustomProperties();
            if (properties != null) {
                sendData.put(properties_key, properties);
            }
            if (customProperties != null) {
                sendData.put(customProperties_key, customProperties);
            }
            _dispatchEvent(PartnerEventType.startPlay, sendData);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, e.toString());
        }
    }

    /**
     * Tagged with the levelUp event type; _dispatchAdapters reads _before_upgrade, _get_exp,
     * _method and _after_upgrade.
     */
    public void trackAppUpdateLevel(SEAppUpdateLevelModel model, StrategyBuilder strategy) {
        if (!initializedPartner) {
            SolarEngineLogger.error(
                    TAG,
                    "You should initialize partners in SolarEngineConfig while initialize SolarEngine SDK");
            return;
        }
        SolarEngineLogger.debug(TAG, "appUpdateLevel");
        JSONObject sendData = new JSONObject();
        try {
            sendData.put(eventTypeName, PartnerEventType.levelUp.getValue());
            sendData.put(strategy_key, StrategyInnerBuilder.toJson(strategy));
            JSONObject properties = model.getProperties();
            JSONObject customProperties = model.getCustomProperties();
            if (properties != null) {
                sendData.put(properties_key, properties);
            }
            if (customProperties != null) {
                sendData.put(customProperties_key, customProperties);
            }
            _dispatchEvent(PartnerEventType.levelUp, sendData);
        } catch (JSONException e) {
            SolarEngineLogger.error(TAG, e.toString());
        }
    }

    /**
     * Attribution outcome that _executeStrategy consults for Attributed entries. It starts
     * UNDEFINED and is changed by _parseAttributeSDK, by the attribution failure callback (OTHER)
     * and by the timeout (UNKNOWN_TIMEOUT, only while still UNDEFINED).
     */
    public AttributedResult attributedResult = AttributedResult.UNDEFINED;

    /**
     * For each requested partner this creates its adapter, runs initiate with that partner's
     * params from PartnerSDK.getPartnerInfo and stores it; a repeated entry builds a new adapter
     * that replaces the earlier one in the map.
     */
    private void _initializePartnerSDKs(Context context, List<PartnerSDK> partnerSDKs) {
        for (PartnerSDK partnerSDK : partnerSDKs) {
            PartnerSDKInfo partnerSDKInfo = PartnerSDK.getPartnerInfo(partnerSDK);
            PartnerSDKInitializationParams initParams = partnerSDKInfo.getInitParams();

            SolarEngineLogger.debug(TAG, "Will initiate SDK: " + partnerSDKInfo.getSdk());

            PartnerSDKAdapter adapter = null;
            switch (partnerSDK) {
                case BYTEDANCE_RANGERS_APP_LOG:
                    adapter = new RangerAppLogSDKAdapter();
                    adapter.initiate(context, initParams);
                    SolarEngineLogger.debug(TAG, "RangersAppLogSDK initialized.");
                    partnersMap.put(PartnerSDK.BYTEDANCE_RANGERS_APP_LOG, adapter);
                    break;
                case DUMMY:
                    adapter = new DummySDKAdapter();
                    adapter.initiate(context, initParams);
                    SolarEngineLogger.debug(TAG, "Dummy_SDK initialized.");
                    partnersMap.put(PartnerSDK.DUMMY, adapter);
                    break;
                // Any other constant, including SOLAR_ENGINE if passed in, gets no adapter from
                // the loop.
                default:
                    break;
            }
        }
        // 初始化 SolarEngineSDKAdapter
        PartnerSDKAdapter adapterForSolarEngine = new SolarEngineSDKAdapter();
        // Added once after the loop, so an empty list also gets the SOLAR_ENGINE entry.
        SolarEngineLogger.debug(TAG, "SolarEngine adapter initialized.");
        partnersMap.put(PartnerSDK.SOLAR_ENGINE, adapterForSolarEngine);
    }

    /**
     * Registers a one-off anonymous callback with the AttributionManager; both branches end in a
     * replay of the pending queue, one through _checkAttribute and one directly.
     */
    private void _addAttributedObserver() {
        SolarEngine.getInstance()
                .getAttributionManager()
                .addAttributionListener(
                        new AttributionManager.OnAttributionCallback() {
                            @Override
                            public void onAttributionSuccess(JSONObject attribution) {
                                SolarEngineLogger.debug(TAG, "onAttributionSuccess");
                                // Success goes back through _checkAttribute so reading, parsing
                                // and replay share one path with the startup check.
                                _checkAttribute();
                            }

                            @Override
                            public void onAttributionFail(int errorCode) {
                                // A failure counts as OTHER, which sends the queued and later
                                // Attributed events to SolarEngine only.
                                attributedResult = AttributedResult.OTHER;
                                SolarEngineLogger.debug(
                                        TAG, "onAttributionFail, errorCode: " + errorCode);
                                _handlePendingEventData();
                            }
                        });
    }

    /**
     * One-shot 4-second fallback that ends the wait when neither callback arrives, so queued
     * Attributed events are not held indefinitely.
     */
    private void _startTick() {
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        // Inside the lambda, this is the manager itself, so the block below locks the same monitor
        // as the synchronized _parseAttributeSDK; the replay in it also runs while that monitor is
        // held.
        scheduler.schedule(
                () -> {
                    SolarEngineLogger.debug(
                            TAG,
                            "ScheduledExecutorService timeout, current attributedResult: "
                                    + attributedResult);
                    // Only acts if nothing resolved the result first, so a completed attribution
                    // is not overwritten; the lock keeps _parseAttributeSDK from resolving it
                    // between the check and the write.
                    synchronized (this) {
                        if (attributedResult == AttributedResult.UNDEFINED) {
                            attributedResult = AttributedResult.UNKNOWN_TIMEOUT;
                            SolarEngineLogger.debug(
                                    TAG, "ScheduledExecutorService AttributedSDK.UNKNOWN_TIMEOUT");
                            _handlePendingEventData();
                        }
                    }
                },
                4,
                TimeUnit.SECONDS);
        // The scheduled timeout still runs; the thread ends after it.
        scheduler.shutdown();
    }

    /**
     * With a stored attribution it parses and replays at once; without one it waits for the
     * callback or the timeout, whichever comes first.
     */
    private void _checkAttribute() {
        JSONObject attribution = SolarEngineManager.getInstance().getAttribution();
        if (attribution == null) {
            _addAttributedObserver();
            _startTick();
        } else {
            _parseAttributeSDK(attribution);
            _handlePendingEventData();
        }
    }

    /**
     * Maps channel_id to a result: "514" gives BYTEDANCE_RANGERS_APP_LOG, "-1" gives NORMAL, any
     * other value gives OTHER. optString turns a numeric value into text, so {"channel_id":-1}
     * also gives NORMAL. Without channel_id the result written is UNDEFINED, so the replay that
     * follows in _checkAttribute queues Attributed events again.
     */
    private synchronized void _parseAttributeSDK(JSONObject attribution) {
        AttributedResult result = AttributedResult.UNDEFINED;
        if (attribution == null) {
            attributedResult = AttributedResult.UNDEFINED;
            SolarEngineLogger.debug(TAG, "_parse AttributeSDK,attribution is null");
        } else {
            if (attribution.has("channel_id")) {
                String channel_id = attribution.optString("channel_id");
                SolarEngineLogger.debug(TAG, "_parse AttributeSDK,channel_id: " + channel_id);
                if (Objects.equals(channel_id, "514")) {
                    result = AttributedResult.BYTEDANCE_RANGERS_APP_LOG;
                } else if (Objects.equals(channel_id, "-1")) {
                    result = AttributedResult.NORMAL;
                } else {
                    result = AttributedResult.OTHER;
                }
            } else {
                SolarEngineLogger.debug(TAG, "_parse AttributeSDK,channel_id not exist");
            }
            attributedResult = result;
            SolarEngineLogger.debug(TAG, "_parse AttributeSDK, attributedSDK: " + attributedResult);
        }
    }

    /**
     * Replays queued events through the normal dispatch path, then stores what is queued again:
     * events that the replay queued anew, while the result is still undefined.
     */
    private void _handlePendingEventData() {
        // Replay result: an Attributed event replayed while the result is still UNDEFINED is
        // queued again by _executeStrategy; any other event is dispatched and leaves the queue.
        List<JSONObject> eventDataList;
        // The list is copied and emptied under the lock and dispatched outside it, because
        // dispatch can lock the same list again through _executeStrategy.
        synchronized (SolarEnginePartnerManager.getInstance().pendingEventData) {
            eventDataList = new ArrayList<>(pendingEventData);
            pendingEventData.clear();
        }
        // An event whose type cannot be read is logged and skipped, so it is dropped from the
        // queue.
        for (JSONObject eventData : eventDataList) {
            try {
                // fromInt needs the integer stored under eventTypeName; an envelope lacking it
                // throws here and is skipped.
                PartnerEventType type =
                        PartnerEventType.fromInt(eventData.getInt(eventTypeName));
                _dispatchEvent(type, eventData);
            } catch (JSONException e) {
                SolarEngineLogger.error(TAG, "_serialize PendingEventData error: " + e);
            }
        }
        SolarEngineLogger.debug(
                TAG, "_handle PendingEventData, will delete cached event data.");
        // The cache keeps only the events queued again.
        synchronized (SolarEnginePartnerManager.getInstance().pendingEventData) {
            Utils.saveEventData(contextFromDev.get(), pendingEventData);
        }
    }

    /**
     * Runs each partner's strategy from the envelope, then reports to SolarEngine unless some
     * partner deferred. resultMap records per partner whether it received the event and is handed
     * to the SolarEngine adapter for this one report.
     */
    private void _dispatchEvent(PartnerEventType eventType, JSONObject eventData) {
        try {
            Map<PartnerSDK, Boolean> resultMap = new HashMap<>();
            boolean reportToSolarEngine = true;
            // An envelope without a strategy runs no partner strategies and still reaches
            // SolarEngine, with an empty resultMap.
            if (eventData.has(strategy_key)) {
                String strategyJson = eventData.getString(strategy_key);
                Map<PartnerSDK, Strategy> strategyMap = StrategyInnerBuilder.fromJson(strategyJson);
                List<Map.Entry<PartnerSDK, Strategy>> entries = new ArrayList<>(strategyMap.entrySet());
                // Attributed entries run first, so a deferring one comes before any partner gets
                // the event.
                entries.sort((a, b) -> Boolean.compare(b.getValue() == Strategy.Attributed, a.getValue() == Strategy.Attributed));
                for (Map.Entry<PartnerSDK, Strategy> entry : entries) {
                    Pair<Boolean, Boolean> result =
                            _executeStrategy(entry.getKey(), entry.getValue(), eventType, eventData);
                    // The second element of the pair says whether this partner's adapter got the
                    // event; it becomes that partner's entry in the map given to the SolarEngine
                    // adapter.
                    resultMap.put(entry.getKey(), result.second);
                    // One deferring partner withholds the whole event: it is queued once, and
                    // SolarEngine and every partner get it when the queued event is replayed.
                    if (!result.first) {
                        reportToSolarEngine = false;
                        break;
                    }
                }
            } else {
                SolarEngineLogger.error(TAG, "strategy_key not found in eventData");
            }

            // Deferred events stop here; they were already queued by _executeStrategy and reach
            // SolarEngine only on replay.
            if (!reportToSolarEngine) {
                return;
            }
            DebugAssert.check(partnersMap != null, "partnersMap is null");
            if (partnersMap == null) {
                SolarEngineLogger.debug(TAG, "partnersMap is null");
                return;
            }
            // The SOLAR_ENGINE entry is put by _initializePartnerSDKs, so before initialization
            // this lookup is null and the error branch below runs.
            SolarEngineSDKAdapter partnerSDKAdapter = (SolarEngineSDKAdapter) partnersMap.get(PartnerSDK.SOLAR_ENGINE);
            if (partnerSDKAdapter != null) {
                SolarEngineLogger.debug(TAG, "SolarEngine adapter will report");
                SolarEngineLogger.debug(TAG, "resultMap: " + resultMap);
                // Partner info is set just for this report and reset to an empty map right after,
                // so the next event does not carry this event's per-partner results.
                partnerSDKAdapter.setPartnerInfo(resultMap);
                _dispatchAdapters(partnerSDKAdapter, eventType, eventData);
                partnerSDKAdapter.setPartnerInfo(new HashMap<>());
            } else {
                SolarEngineLogger.error(TAG, "SolarEngine adapter is null");
            }
        } catch (Exception e) {
            // Any failure here, including a bad strategy string, is logged and the event is
            // neither reported nor queued.
            SolarEngineLogger.error(TAG, "_dispatchEvent exception : ", e);
        }
    }

    /**
     * Returns (mayReportToSolarEngine, partnerReceivedEvent). ALL sends to the partner:
     * (true,true). ONLY_SOLAR: (true,false). Attributed while UNDEFINED queues the event:
     * (false,false). Attributed with UNKNOWN_TIMEOUT, NORMAL or OTHER: (true,false). Attributed
     * whose result matches this partner sends to it: (true,true). Every other case falls through
     * to (true,false).
     */
    private Pair<Boolean, Boolean> _executeStrategy(
            PartnerSDK partnerSDK, Strategy strategy, PartnerEventType eventType, JSONObject eventData) {
        try {
            // Read once per call, so one decision is made from a single snapshot of the result.
            AttributedResult attributedSDK = SolarEnginePartnerManager.getInstance().attributedResult;

            switch (strategy) {
                case ALL:
                    SolarEngineLogger.debug(
                            TAG, "Event reported to " + eventType + " with ALL strategy.");
                    _dispatchAdapters(partnersMap.get(partnerSDK), eventType, eventData);
                    return new Pair<>(true, true);
                case ONLY_SOLAR:
                    return new Pair<>(true, false);
                case Attributed:
                    SolarEngineLogger.debug(TAG, "Event conditionally reported to " + eventType);
                    if (attributedSDK == AttributedResult.UNDEFINED) {
                        SolarEngineLogger.debug(
                                TAG, "Attribution result not available yet, adding event to pending queue");
                        // Queueing and persisting happen under the list's lock, so a concurrent
                        // replay cannot clear the list between the add and the save.
                        synchronized (SolarEnginePartnerManager.getInstance().pendingEventData) {
                            SolarEnginePartnerManager.getInstance().pendingEventData.add(eventData);
                            Utils.saveEventData(
                                    SolarEnginePartnerManager.getInstance().contextFromDev.get(),
                                    SolarEnginePartnerManager.getInstance().pendingEventData);
                        }
                        return new Pair<>(false, false);
                    }

                    if (attributedSDK == AttributedResult.UNKNOWN_TIMEOUT
                            || attributedSDK == AttributedResult.NORMAL
                            || attributedSDK == AttributedResult.OTHER) {
                        SolarEngineLogger.debug(
                                TAG, "Not attributed to specified platform or timeout, reporting only to SE");
                        return new Pair<>(true, false);
                    } else if (attributedSDK == AttributedResult.BYTEDANCE_RANGERS_APP_LOG
                            && partnerSDK == PartnerSDK.BYTEDANCE_RANGERS_APP_LOG) {
                        SolarEngineLogger.debug(
                                TAG, "Attributed to ByteDance, reporting to both SE and ByteDance");
                        _dispatchAdapters(partnersMap.get(partnerSDK), eventType, eventData);
                        return new Pair<>(true, true);
                    } else if (attributedSDK == AttributedResult.DUMMY && partnerSDK == PartnerSDK.DUMMY) {
                        SolarEngineLogger.debug(
                                TAG, "Attributed to Dummy, reporting to both SE and Dummy");
                        _dispatchAdapters(partnersMap.get(partnerSDK), eventType, eventData);
                        return new Pair<>(true, true);
                    } else {
                        // Unsupported/Unknown situation, report only to SolarEngine for now.
                        SolarEngineLogger.error(TAG, "result is unknown");
                        break;
                    }
                default:
                    break;
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "_executeStrategy exception : ", e);
        }
        // Fallback: report only to SolarEngine
        return new Pair<>(true, false);
    }

    /**
     * Unpacks the envelope's properties into the adapter's typed call. Missing ints become -1,
     * missing strings "", a missing ad type AdType.OTHER and missing custom properties an empty
     * object. Example: levelUp with {"_before_upgrade":3,"_after_upgrade":4} calls levelUp(3, -1,
     * "", 4, {}).
     */
    private void _dispatchAdapters(PartnerSDKAdapter adapter, PartnerEventType eventType, JSONObject eventData) {
        try {
            if (adapter == null) {
                SolarEngineLogger.error(TAG, "dispatchAdapters, adapter is null");
                return;
            }
            SolarEngineLogger.debug(TAG, "eventType: " + eventType.toString() + " adapter: " + adapter);
            // Without properties_key the adapter gets nothing, even when custom properties are
            // present.
            if (!eventData.has(properties_key)) {
                return;
            }
            // A value of the wrong type, such as "_level":"high", makes getInt throw; the catch at
            // the end logs it and no adapter method is called for that event.
            JSONObject properties = eventData.getJSONObject(properties_key);
            JSONObject customProperties = eventData.has(customProperties_key)
                    ? eventData.getJSONObject(customProperties_key) : new JSONObject();
            switch (eventType) {
                case levelUp: {
                    adapter.levelUp(properties.has("_before_upgrade") ? properties.getInt("_before_upgrade") : -1,
                            properties.has("_get_exp") ? properties.getInt("_get_exp") : -1,
                            properties.has("_method") ? properties.getString("_method") : "",
                            properties.has("_after_upgrade") ? properties.getInt("_after_upgrade") : -1,
                            customProperties);
                    break;
                }
                case startPlay: {
                    adapter.startPlay(
                            properties.has("_ectype_name") ? properties.getString("_ectype_name") : "", customProperties);
                    break;
                }
                case getCoins: {
                    adapter.getCoins(
                            properties.has("_coin_type") ? properties.getString("_coin_type") : "",
                            properties.has("_method") ? properties.getString("_method") : "",
                            properties.has("_coin_num") ? properties.getInt("_coin_num") : -1, customProperties);
                    break;
                }
                case gameInitInfo: {
                    adapter.gameInitInfo(
                            properties.has("_level") ? properties.getInt("_level") : -1,
                            properties.has("_coin_type") ? properties.getString("_coin_type") : "",
                            properties.has("_coin_left") ? properties.getInt("_coin_left") : -1, customProperties);
                    break;
                }
                case endPlay: {
                    adapter.endPlay(
                            properties.has("_ectype_name") ? properties.getString("_ectype_name") : "",
                            properties.has("_result") ? properties.getString("_result") : "",
                            properties.has("_duration") ? properties.getInt("_duration") : -1, customProperties);
                    break;
                }
                case costCoins: {
                    adapter.costCoins(
                            properties.has("_coin_type") ? properties.getString("_coin_type") : "",
                            properties.has("_method") ? properties.getString("_method") : "",
                            properties.has("_coin_num") ? properties.getInt("_coin_num") : -1, customProperties);
                    break;
                }
                case adShow: {
                    adapter.adShow(
                            properties.has("_ad_type") ? AdType.fromValue(properties.getInt("_ad_type")) : AdType.OTHER,
                            properties.has("_ad_position_type") ? properties.getString("_ad_position_type") : "",
                            properties.has("_ad_position") ? properties.getString("_ad_position") : "", customProperties);
                    break;
                }
                case adShowEnd: {
                    adapter.adShowEnd(
                            properties.has("_ad_type") ? AdType.fromValue(properties.getInt("_ad_type")) : AdType.OTHER,
                            properties.has("_ad_position_type") ? properties.getString("_ad_position_type") : "",
                            properties.has("_ad_position") ? properties.getString("_ad_position") : "",
                            properties.has("_result") ? properties.getString("_result") : "", customProperties);
                    break;
                }
                case adButtonClick: {
                    adapter.adButtonClick(
                            properties.has("_ad_type") ? AdType.fromValue(properties.getInt("_ad_type")) : AdType.OTHER,
                            properties.has("_ad_position_type") ? properties.getString("_ad_position_type") : "",
                            properties.has("_ad_position") ? properties.getString("_ad_position") : "", customProperties);
                    break;
                }
                // Event types without a case here reach no adapter method.
                default:
                    break;
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "_dispatchAdapters exception ", e);
        }
    }

}
