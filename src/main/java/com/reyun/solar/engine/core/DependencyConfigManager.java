/*
 * Builds and tracks readiness gates for analytics events, such as cached device identifiers,
 * install reporting, install referrers, remote config and deferred deep links. init seeds one
 * shared Dependency per name into the global map, with its starting readiness worked out from
 * cached preferences, first-start and main-process flags, and region. It then parses the built-in
 * JSON config into a per-event map of those same instances plus a per-event report type. Because
 * each event map holds the shared instance, a single noticeDependencyReady call flips readiness
 * and fires the listeners for that name, whichever events reference it.
 */
package com.reyun.solar.engine.core;

import android.text.TextUtils;

import com.reyun.solar.engine.identifier.appsetid.AppSetIdManager;
import com.reyun.solar.engine.identifier.oaid.OaidManager;
import com.reyun.solar.engine.tracker.EventType;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 依赖模型统一管理类
 */
public class DependencyConfigManager {

    public static final String CONFIG_TYPE_INIT = "sdk_init";        // 延迟初始化事件配置类型
    public static final String CONFIG_TYPE_EVENT = "event";          // 上报事件配置类型，对应到具体的事件名称

    public static final String TAG = "DependConfigManager";

    /**
     * Built-in JSON keyed by event or config name; each entry has a type, an optional report_type
     * and a dependencies object mapping region keys (cn, vg, cn_debug, vg_debug) to arrays of
     * dependency names. For example, under "cn" the "_appStart" entry waits on install_report and
     * ipv6, while "sdk_init" waits on oaid_first_call and remote_config_init.
     */
    public static final String DEPENDENCY_CONFIG = "{\"_appInstall\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"deferred_deeplink\",\"oaid\",\"ipv6\",\"user_agent\"],\"vg\":[\"deferred_deeplink\",\"google_install_referrer\",\"meta_install_referrer\",\"gaid\",\"user_agent\",\"appset_id\"],\"cn_debug\":[\"deferred_deeplink\",\"oaid\",\"ipv6\",\"user_agent\"],\"vg_debug\":[\"deferred_deeplink\",\"google_install_referrer\",\"meta_install_referrer\",\"gaid\",\"user_agent\",\"appset_id\"]}},\"_appStart\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\",\"ipv6\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\",\"ipv6\"],\"vg_debug\":[\"install_report\"]}},\"_appEnd\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appReEngagement\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appImp\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appPur\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appReg\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appLogin\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appOrder\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appAttr\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appClick\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appViewScreen\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_applicationClick\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appCrash\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appAdButtonClick\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appAdShowStart\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appAdShowEnd\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appUpdateLevel\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appStartPlay\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appEndPlay\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appGetCoins\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appGameInitInfo\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appCostCoins\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_abtesting_shunt\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"custom_event\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"deferred_deeplink\":{\"type\":\"deferred_deeplink\",\"dependencies\":{\"cn\":[\"oaid\"],\"vg\":[\"gaid\"],\"cn_debug\":[\"oaid\"],\"vg_debug\":[\"gaid\"]}},\"sdk_init\":{\"type\":\"init\",\"dependencies\":{\"cn\":[\"oaid_first_call\",\"remote_config_init\"],\"vg\":[\"gaid_first_call\",\"remote_config_init\"],\"cn_debug\":[\"oaid_first_call\",\"remote_config_init\"],\"vg_debug\":[\"gaid_first_call\",\"remote_config_init\"]}}}";

    /**
     * Holds a single instance per dependency name; every event map stores references to these
     * objects, so readiness set here is seen by all events that depend on the name.
     */
    public final ConcurrentHashMap<String, Dependency<?>> dependencies = new ConcurrentHashMap<>();            // 所有依赖的集合，所有模块唯一
    /**
     * Filled by parseConfig only for config entries whose type is "event"; entries of type "init"
     * or "deferred_deeplink" get no report type here.
     */
    public final ConcurrentHashMap<String, Integer> eventReportType = new ConcurrentHashMap<>();              // 指定事件的上报类型
    /**
     * Keyed by config entry name, including non-reporting names such as "sdk_init" and
     * "deferred_deeplink". An entry exists only if the config had a dependency array for the
     * chosen region key.
     */
    public final ConcurrentHashMap<String, ConcurrentHashMap<String, Dependency<?>>> eventDependencies = new ConcurrentHashMap<>();     // 不同事件对应的依赖集合

    /**
     * These strings must match the names used in DEPENDENCY_CONFIG and the lookups done by
     * noticeDependencyReady; a name that checkAndPutDependency does not recognise is logged and
     * never gated.
     */
    public static final String DEPENDENCY_NAME_GAID = "gaid";
    public static final String DEPENDENCY_NAME_OAID = "oaid";
    public static final String DEPENDENCY_NAME_IPV6 = "ipv6";
    public static final String DEPENDENCY_NAME_USER_AGENT = "user_agent";
    public static final String DEPENDENCY_NAME_INSTALL_TRACK = "install_track";
    public static final String DEPENDENCY_NAME_INSTALL_REPORT = "install_report";
    public static final String DEPENDENCY_NAME_DEFERRED_DEEPLINK = "deferred_deeplink";
    public static final String DEPENDENCY_NAME_GOOGLE_INSTALL_REFERRER = "google_install_referrer";
    public static final String DEPENDENCY_NAME_META_INSTALL_REFERRER = "meta_install_referrer";
    public static final String DEPENDENCY_NAME_GAID_FIRST_CALL = "gaid_first_call";
    public static final String DEPENDENCY_NAME_OAID_FIRST_CALL = "oaid_first_call";
    public static final String DEPENDENCY_NAME_REMOTE_CONFIG_INIT = "remote_config_init";
    public static final String DEPENDENCY_NAME_APPSET_ID = "appset_id";

    /**
     * 检查并放入对应的依赖
     * 保存全量的依赖对象，以便后续依赖对象的维护；map用于指定事件所依赖的模块
     *
     * @param dependencyName 依赖名称
     * @param map            事件对应的依赖集合
     */
    private void checkAndPutDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> map) {
        // May be null when initDependencyManager did not seed this name; each handler then creates
        // a not-ready fallback and registers it globally before adding it to the event map.
        Dependency<?> dependency = dependencies.get(dependencyName);
        // Dispatches by exact string match; TextUtils.equals also treats two nulls as equal, but
        // callers skip empty names before reaching here.
        if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_GAID)) {
            handlerGAIDDependency(dependencyName, map, dependency);
        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_OAID)) {
            handlerOAIDDependency(dependencyName, map, dependency);
        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_IPV6)) {
            handlerIPV6Dependency(dependencyName, map, dependency);
        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_DEFERRED_DEEPLINK)) {
            handlerDeferredDeepLinkDependency(dependencyName, map, dependency);
        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_INSTALL_TRACK)) {
            handlerInstallTrackDependency(dependencyName, map, dependency);
        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_GAID_FIRST_CALL)) {
            handlerGAIDFirstCallDependency(dependencyName, map, dependency);
        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_OAID_FIRST_CALL)) {
            handlerOAIDFirstCallDependency(dependencyName, map, dependency);
        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_INSTALL_REPORT)) {
            handlerInstallReportDependency(dependencyName, map, dependency);
        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_GOOGLE_INSTALL_REFERRER)) {
            handlerGoogleInstallReferrerDependency(dependencyName, map, dependency);
        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_REMOTE_CONFIG_INIT)) {
            handlerRemoteConfigDependency(dependencyName, map, dependency);
        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_META_INSTALL_REFERRER)) {
            handleMetaInstallReferrerDependency(dependencyName, map, dependency);
        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_USER_AGENT)) {
            handlerUserAgent(dependencyName, map, dependency);
        } else if (TextUtils.equals(dependencyName, DEPENDENCY_NAME_APPSET_ID)) {
            // Appset id 依赖
            handlerAppSetID(dependencyName, map, dependency);
        } else {
            // Unknown names are dropped, so the event map simply lacks that gate rather than
            // failing the whole parse.
            SolarEngineLogger.debug(TAG, "Unknown dependency: " + dependencyName);
        }
    }

    private void handleMetaInstallReferrerDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> map, Dependency<?> dependency) {
        // Only reached when the name was not seeded; the fallback starts not ready, so the event
        // waits until noticeDependencyReady is called for this name.
        if (dependency == null) {
            dependency = new DependencyMetaInstallReferrer(dependencyName, "", false);
            dependencies.put(dependencyName, dependency);
        }
        // Puts the shared global instance into the event map, not a copy, so readiness changes are
        // visible to every event holding it.
        map.put(dependencyName, dependency);
    }

    private void handlerAppSetID(String dependencyName, ConcurrentHashMap<String, Dependency<?>> map, Dependency<?> dependency) {
        if (dependency == null) {
            dependency = new DependencyAppSetID(dependencyName, "_appset_id", false);
            dependencies.put(dependencyName, dependency);
        }
        map.put(dependencyName, dependency);
    }

    private void handlerDeferredDeepLinkDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> map, Dependency<?> dependency) {
        if (dependency == null) {
            // Fallback starts not ready; after init this branch is skipped because
            // deferred_deeplink is always seeded with its computed readiness.
            dependency = new DependencyDelayDeepLink(dependencyName, false);
            dependencies.put(dependencyName, dependency);
        }
        map.put(dependencyName, dependency);
    }

    private void handlerGAIDDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> map, Dependency<?> dependency) {
        if (dependency == null) {
            dependency = new DependencyGaid(dependencyName, "", false);
            dependencies.put(dependencyName, dependency);
        }
        map.put(dependencyName, dependency);
    }

    private void handlerGAIDFirstCallDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> map, Dependency<?> dependency) {
        if (dependency == null) {
            dependency = new DependencyGaidFirstCall(dependencyName, false);
            dependencies.put(dependencyName, dependency);
        }
        map.put(dependencyName, dependency);
    }

    private void handlerGoogleInstallReferrerDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> map, Dependency<?> dependency) {
        if (dependency == null) {
            dependency = new DependencyGoogleInstallReferrer(dependencyName, "", false);
            dependencies.put(dependencyName, dependency);
        }
        map.put(dependencyName, dependency);
    }

    private void handlerIPV6Dependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> map, Dependency<?> dependency) {
        if (dependency == null) {
            // ipv6 is not seeded by initDependencyManager, so during init this is the path that
            // creates it: the first event listing ipv6 creates a not-ready instance, and later
            // events reuse it through the global map.
            dependency = new DependencyIPv6(dependencyName, false);
            dependencies.put(dependencyName, dependency);
        }
        map.put(dependencyName, dependency);
    }

    private void handlerInstallReportDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> map, Dependency<?> dependency) {
        if (dependency == null) {
            // Uses the three-argument constructor with an empty string, unlike the two-argument
            // seed in initDependencyManager; in the init flow the seed already exists, so this
            // branch is not reached.
            dependency = new DependencyInstallReport(dependencyName, "", false);
            dependencies.put(dependencyName, dependency);
        }
        map.put(dependencyName, dependency);
    }

    private void handlerInstallTrackDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> map, Dependency<?> dependency) {
        if (dependency == null) {
            dependency = new DependencyInstallTrack(dependencyName, false);
            dependencies.put(dependencyName, dependency);
        }
        map.put(dependencyName, dependency);
    }

    private void handlerOAIDDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> map, Dependency<?> dependency) {
        if (dependency == null) {
            dependency = new DependencyOaid(dependencyName, "_oaid", false);
            dependencies.put(dependencyName, dependency);
        }
        map.put(dependencyName, dependency);
    }

    private void handlerOAIDFirstCallDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> map, Dependency<?> dependency) {
        if (dependency == null) {
            dependency = new DependencyOaidFirstCall(dependencyName, false);
            dependencies.put(dependencyName, dependency);
        }
        map.put(dependencyName, dependency);
    }

    private void handlerRemoteConfigDependency(String dependencyName, ConcurrentHashMap<String, Dependency<?>> map, Dependency<?> dependency) {
        if (dependency == null) {
            // Same pattern: a not-ready fallback is created only if remote_config_init was absent
            // from the global map.
            dependency = new DependencyRemoteConfigInit(dependencyName, "", false);
            dependencies.put(dependencyName, dependency);
        }
        map.put(dependencyName, dependency);
    }

    private void handlerUserAgent(String dependencyName, ConcurrentHashMap<String, Dependency<?>> map, Dependency<?> dependency) {
        if (dependency == null) {
            dependency = new DependencyUserAgent(dependencyName, "_ua", false);
            dependencies.put(dependencyName, dependency);
        }
        map.put(dependencyName, dependency);
    }

    private void initDependencyManager() {

        // gaid 依赖
        if (!TextUtils.isEmpty(DEPENDENCY_NAME_GAID)) {
            // A non-empty cached "adid" counts as GAID already known; for example, with an empty
            // cache and a non-CN region, ready is false and the gate waits for a later notice.
            String googleAdId = SharedPreferenceManager.getInstance().getString("adid", "");
            // 对于 VG 而言，如果 GAID 缓存为空，依赖为false，需要等 属性更新的回调结果
            // 对于 CN 应用直接 READY
            boolean ready = !TextUtils.isEmpty(googleAdId) || SolarEngineUtils.isCN();
            // Replaces any earlier instance under this name, so calling this again drops listeners
            // that were attached to the previous object.
            DependencyGaid dependencyGaid = new DependencyGaid(DEPENDENCY_NAME_GAID, "", ready);
            dependencies.put(DEPENDENCY_NAME_GAID, dependencyGaid);
        }

        // OAID 依赖
        if (!TextUtils.isEmpty(DEPENDENCY_NAME_OAID)) {
            String oaid = SharedPreferenceManager.getInstance().getString("oaid", "");
            // When no OAID library is present, there is nothing to wait for, so the gate counts as
            // ready even with an empty cache.
            boolean oaidSDKConnected = OaidManager.getInstance().isSupportOaidLib();
            // 缓存值不为空或没有提供安卓OAID的sdk，都认为有 OAID
            boolean hasOAID = !TextUtils.isEmpty(oaid) || !oaidSDKConnected;
            // Example: cache empty and OAID library supported gives hasOAID false, so events
            // listing oaid wait for noticeDependencyReady("oaid").
            DependencyOaid dependencyOaid = new DependencyOaid(DEPENDENCY_NAME_OAID, "_oaid", hasOAID);
            dependencies.put(DEPENDENCY_NAME_OAID, dependencyOaid);
        }

        // 安装追踪 依赖
        if (!TextUtils.isEmpty(DEPENDENCY_NAME_INSTALL_TRACK)) {
            // Reads the persisted "install_track" flag; it gates only when nothing was sent yet on
            // the first SDK start in the main process.
            boolean trackSend = SharedPreferenceManager.getInstance().getBoolean("install_track", false);
            boolean isSDKFirstStart = SolarEngine.getInstance().getIsSDKFirstStart();
            boolean isMainProcess = SolarEngine.getInstance().isMainProcess();
            // Trace: trackSend false, first start true, main process true gives ready false; on
            // any later start, or in a secondary process, ready is true without waiting.
            boolean ready = trackSend || !isSDKFirstStart || !isMainProcess;
            DependencyInstallTrack dependencyInstallTrack = new DependencyInstallTrack(DEPENDENCY_NAME_INSTALL_TRACK, ready);
            dependencies.put(DEPENDENCY_NAME_INSTALL_TRACK, dependencyInstallTrack);
        }

        // 安装上报 依赖
        if (!TextUtils.isEmpty(DEPENDENCY_NAME_INSTALL_REPORT)) {
            boolean installSend = SharedPreferenceManager.getInstance().getBoolean("install_send", false);
            boolean isSDKFirstStart = SolarEngine.getInstance().getIsSDKFirstStart();
            boolean isMainProcess = SolarEngine.getInstance().isMainProcess();
            // Same rule as install_track but keyed on the persisted "install_send" flag; most
            // event entries in the config list install_report, so on a fresh first start they wait
            // for the install report.
            boolean ready = installSend || !isSDKFirstStart || !isMainProcess;
            DependencyInstallReport installReport = new DependencyInstallReport(DEPENDENCY_NAME_INSTALL_REPORT, ready);
            dependencies.put(DEPENDENCY_NAME_INSTALL_REPORT, installReport);
        }

        // Google 安装来源信息获取 依赖
        if (!TextUtils.isEmpty(DEPENDENCY_NAME_GOOGLE_INSTALL_REFERRER)) {
            String installReferrer = SharedPreferenceManager.getInstance().getString("install_referrer", "");
            boolean isSDKFirstStart = SolarEngine.getInstance().getIsSDKFirstStart();
            boolean isMainProcess = SolarEngine.getInstance().isMainProcess();
            boolean installReferrerRequestFinish = !TextUtils.isEmpty(installReferrer);
            // Ready if a referrer is cached, the region is CN, this is not the first start or this
            // is not the main process; only a non-CN first start in the main process with no
            // cached referrer waits.
            boolean ready = installReferrerRequestFinish || SolarEngineUtils.isCN() || !isSDKFirstStart || !isMainProcess;
            DependencyGoogleInstallReferrer googleInstallReferrer = new DependencyGoogleInstallReferrer(DEPENDENCY_NAME_GOOGLE_INSTALL_REFERRER, ready);
            dependencies.put(DEPENDENCY_NAME_GOOGLE_INSTALL_REFERRER, googleInstallReferrer);
        }

        // Facebook 安装来源信息获取 依赖
        if (!TextUtils.isEmpty(DEPENDENCY_NAME_META_INSTALL_REFERRER)) {
            String metaInstallReferrer = SharedPreferenceManager.getInstance().getString("meta_install_referrer", "");
            boolean isSDKFirstStart = SolarEngine.getInstance().getIsSDKFirstStart();
            boolean isMainProcess = SolarEngine.getInstance().isMainProcess();
            boolean metaInstallReferrerRequestFinish = !TextUtils.isEmpty(metaInstallReferrer);
            // Mirrors the Google referrer rule using the "meta_install_referrer" preference key.
            boolean ready = metaInstallReferrerRequestFinish || SolarEngineUtils.isCN() || !isSDKFirstStart || !isMainProcess;
            DependencyMetaInstallReferrer metaInstallReferrerDependency = new DependencyMetaInstallReferrer(DEPENDENCY_NAME_META_INSTALL_REFERRER, ready);
            dependencies.put(DEPENDENCY_NAME_META_INSTALL_REFERRER, metaInstallReferrerDependency);
        }

        // 动态配置 依赖
        if (!TextUtils.isEmpty(DEPENDENCY_NAME_REMOTE_CONFIG_INIT)) {
            // Ready unless both the remote-config SDK is supported and remote config is enabled;
            // only that combination makes sdk_init wait for a remote_config_init notice.
            boolean ready = !SolarEngine.getInstance().getRemoteConfigSDKRoute().isSupportRemoteConfigSDK() || !SolarEngine.getInstance().getRemoteConfigManager().getRemoteConfig().isEnable();
            DependencyRemoteConfigInit dependencyRemoteConfigInit = new DependencyRemoteConfigInit(DEPENDENCY_NAME_REMOTE_CONFIG_INIT, ready);
            dependencies.put(DEPENDENCY_NAME_REMOTE_CONFIG_INIT, dependencyRemoteConfigInit);
        }

        // 延迟深层链接依赖
        if (!TextUtils.isEmpty(DEPENDENCY_NAME_DEFERRED_DEEPLINK)) {
            boolean delayDeepLink = SolarEngine.getInstance().getConfig().isEnableDelayDeeplink();
            boolean isSDKFirstStart = SolarEngine.getInstance().getIsSDKFirstStart();
            boolean isMainProcess = SolarEngine.getInstance().isMainProcess();
            // Waits only when delayed deep link is enabled in the config and this is the first
            // start in the main process; with the feature off it is always ready.
            boolean ready = !delayDeepLink || !isSDKFirstStart || !isMainProcess;
            DependencyDelayDeepLink dependencyDelayDeepLink = new DependencyDelayDeepLink(DEPENDENCY_NAME_DEFERRED_DEEPLINK, ready);
            dependencies.put(DEPENDENCY_NAME_DEFERRED_DEEPLINK, dependencyDelayDeepLink);
        }

        // GAID first call 依赖
        if (!TextUtils.isEmpty(DEPENDENCY_NAME_GAID_FIRST_CALL)) {
            String googleAdId = SharedPreferenceManager.getInstance().getString("adid", "");
            // Uses the same readiness rule as the gaid gate, but a separate instance, so the two
            // can be signalled independently.
            boolean ready = !TextUtils.isEmpty(googleAdId) || SolarEngineUtils.isCN();
            DependencyGaidFirstCall dependencyGaidFirstCall = new DependencyGaidFirstCall(DEPENDENCY_NAME_GAID_FIRST_CALL, ready);
            dependencies.put(DEPENDENCY_NAME_GAID_FIRST_CALL, dependencyGaidFirstCall);
        }

        // OAID first call 依赖
        if (!TextUtils.isEmpty(DEPENDENCY_NAME_OAID_FIRST_CALL)) {
            String oaid = SharedPreferenceManager.getInstance().getString("oaid", "");
            boolean oaidSDKConnected = OaidManager.getInstance().isSupportOaidLib();
            // 缓存值不为空或没有提供安卓OAID的sdk，都认为有 OAID
            boolean hasOAID = !TextUtils.isEmpty(oaid) || !oaidSDKConnected;
            // Same readiness rule as the oaid gate above, kept as its own instance so sdk_init can
            // be released separately from event reporting.
            DependencyOaidFirstCall dependencyOaidFirstCall = new DependencyOaidFirstCall(DEPENDENCY_NAME_OAID_FIRST_CALL, hasOAID);
            dependencies.put(DEPENDENCY_NAME_OAID_FIRST_CALL, dependencyOaidFirstCall);
        }

        // User Agent 依赖
        if (!TextUtils.isEmpty(DEPENDENCY_NAME_USER_AGENT)) {
            // 首次启动且尚未获取到 userAgent 时，需等待其收集完成
            String originUA = SolarEngine.getInstance().getDeviceInfoManager().getUserAgent();
            // Ready when a user agent is already available or this is not the first SDK start;
            // only a first start with no user agent waits.
            boolean hasUA = !TextUtils.isEmpty(originUA) || !SolarEngine.getInstance().getIsSDKFirstStart();
            DependencyUserAgent dependencyUserAgent = new DependencyUserAgent(DEPENDENCY_NAME_USER_AGENT, "_ua", hasUA);
            dependencies.put(DEPENDENCY_NAME_USER_AGENT, dependencyUserAgent);
        }

        // AppSetID 依赖（如果出现没有立即获取到 AppSetID 的情况，且目前为首次启动，则需要等待异步获取 AppSetID 完成后再向下执行）
        if (!TextUtils.isEmpty(DEPENDENCY_NAME_APPSET_ID)) {
            String appSetIDOrigin = AppSetIdManager.getInstance().getAppSetId();
            // Ready when an AppSetID is already available or this is not the first start;
            // otherwise events listing appset_id wait for its notice.
            boolean appSetIDAvailable = !TextUtils.isEmpty(appSetIDOrigin) || !SolarEngine.getInstance().getIsSDKFirstStart();
            DependencyAppSetID dependencyAppSetID = new DependencyAppSetID(DEPENDENCY_NAME_APPSET_ID, "_appset_id", appSetIDAvailable);
            dependencies.put(DEPENDENCY_NAME_APPSET_ID, dependencyAppSetID);
        }

    }

    /**
     * 解析依赖配置
     *
     * @param dependencyConfig 依赖配置
     * @param regionKey        依赖列表所用的区域键
     */
    private void parseConfig(JSONObject dependencyConfig, String regionKey) {
        // A null config leaves both eventDependencies and eventReportType unchanged; the seeded
        // global dependencies remain.
        if (dependencyConfig == null) {
            SolarEngineLogger.error("DependencyManager", "DependencyManager parseConfig error, config is null");
            return;
        }

        SolarEngineLogger.debug("DependencyManager", "DependencyManager parseConfig start: key = " + regionKey);
        // Iterates every top-level entry; the order follows the JSONObject iterator and does not
        // matter, because each entry writes only its own keys.
        Iterator<String> keys = dependencyConfig.keys();
        while (keys.hasNext()) {
            String eventName = keys.next();
            JSONObject eventConfig = dependencyConfig.optJSONObject(eventName);
            // Skips entries whose value is not a JSON object instead of aborting the whole parse.
            if (eventConfig == null) {
                continue;
            }
            JSONObject dependenciesByRegion = eventConfig.optJSONObject("dependencies");  // 找到 dependencies 字段
            if (dependenciesByRegion != null) {
                JSONArray dependencyArray = dependenciesByRegion.optJSONArray(regionKey);   // 根据区域获取对应的依赖
                // If the entry has no array for this region key, no event map is stored, and
                // getDependencyProxy later receives null for that name.
                if (dependencyArray != null) {
                    ConcurrentHashMap<String, Dependency<?>> eventDependencyMap = new ConcurrentHashMap<>();
                    parseEveryEventDependencyConfig(dependencyArray, eventDependencyMap);        // 解析全量依赖的 json 数据
                    // 针对海外应用且接入了 OAID 插件的情况，移除默认的 gaid 监听，改为监听 oaid
                    setDependencyByOAIDPlugin(eventName, eventDependencyMap);    // 针对不同的事件，更新依赖的内容
                    // Overwrites any earlier map for the same name, so parsing again replaces the
                    // event's gate set instead of merging into it.
                    eventDependencies.put(eventName, eventDependencyMap);
                }
            }
            // optString yields an empty string when "type" is missing, which fails the equality
            // check, so no report type is stored.
            String type = eventConfig.optString("type");
            if (DependencyConfigManager.CONFIG_TYPE_EVENT.equals(type)) {
                // Falls back to Command.EVENT_REPORT_TYPE_BATCH when report_type is absent or not
                // numeric; for example, "_appOrder" stores 2 and "_appStart" stores 1.
                eventReportType.put(eventName, eventConfig.optInt("report_type", Command.EVENT_REPORT_TYPE_BATCH));
            }
        }
        SolarEngineLogger.debug("DependencyManager", "DependencyManager parseConfig end");
    }

    /**
     * 解析每一个事件配置的依赖列表
     *
     * @param dependencyJsonArray 依赖数组
     * @param eventDependencyMap  用于放置处理后的依赖集合
     */
    private void parseEveryEventDependencyConfig(JSONArray dependencyJsonArray, ConcurrentHashMap<String, Dependency<?>> eventDependencyMap) {
        // A null array adds nothing, leaving the event map empty.
        if (dependencyJsonArray == null) {
            return;
        }

        // A single try wraps the loop, so an exception stops at that element; names already added
        // stay in the map, and parseConfig still stores it.
        try {
            for (int i = 0; i < dependencyJsonArray.length(); i++) {
                // getString coerces non-string elements to text, so numbers become names that are
                // then logged as unknown.
                String dependencyName = dependencyJsonArray.getString(i);
                if (!TextUtils.isEmpty(dependencyName)) {
                    // Duplicate names in one array map to the same key and instance, so they
                    // collapse to one gate.
                    checkAndPutDependency(dependencyName, eventDependencyMap);    // 遍历检查每一项依赖
                }
            }
        } catch (Exception e) {
            // Logged only; the partially filled map is still used by the caller.
            SolarEngineLogger.error(TAG, "parseEveryEventDependencyConfig exception : ", e);
        }
    }

    /**
     * 根据是否支持 OAID 库的情况，设置默认的依赖（针对VG应用，接入 OAID 库时取消 gaid 的监听，转而监听 OAID）
     *
     * @param eventName   事件名称（包括 sdk_init 事件）
     * @param eventDependencyMap 事件对应的依赖
     */
    private void setDependencyByOAIDPlugin(String eventName, ConcurrentHashMap<String, Dependency<?>> eventDependencyMap) {
        // Evaluated for each parsed entry; the rewrite below changes only the install event,
        // "deferred_deeplink" and "sdk_init".
        boolean oaidSDKConnected = OaidManager.getInstance().isSupportOaidLib();
        // Applies only when the region is VG and an OAID library is supported; for any other case
        // the parsed map is left as is.
        if (SolarEngineUtils.isVG() && oaidSDKConnected) {
            if (EventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getEventName().equals(eventName)
                    || DEPENDENCY_NAME_DEFERRED_DEEPLINK.equals(eventName)) {
                // VG, oaid 接入, 需要移除 gaid 依赖；同时应用安装和深层链接事件依赖逻辑变更（原会监听 gaid 改为 oaid）
                eventDependencyMap.remove(DEPENDENCY_NAME_GAID);
                // Removing an absent gaid key is a no-op, and this check keeps an oaid entry
                // already listed in the config from being re-added.
                if (!eventDependencyMap.containsKey(DEPENDENCY_NAME_OAID)) {
                    Dependency<?> dependency = dependencies.get(DEPENDENCY_NAME_OAID);
                    // In the init flow oaid is already seeded, so this fallback matters only if
                    // the global map lacks it.
                    if (dependency == null) {
                        String oaid = SharedPreferenceManager.getInstance().getString("oaid", "");
                        boolean oaidNotEmpty = !TextUtils.isEmpty(oaid);
                        // Readiness here comes from the cache alone; since this branch requires
                        // OAID library support, that matches the seeded rule, where
                        // !oaidSDKConnected is false.
                        DependencyOaid dependencyOaid = new DependencyOaid(DEPENDENCY_NAME_OAID, "_oaid", oaidNotEmpty);
                        dependencies.put(DEPENDENCY_NAME_OAID, dependencyOaid);
                        dependency = dependencyOaid;
                    }
                    eventDependencyMap.put(DEPENDENCY_NAME_OAID, dependency);
                }
            }

            // sdk_init 事件需要特殊处理
            if (CONFIG_TYPE_INIT.equals(eventName)) {
                // VG，OAID 接入，需要移除 gaid 依赖
                eventDependencyMap.remove(DEPENDENCY_NAME_GAID_FIRST_CALL);
                // Same swap for sdk_init: gaid_first_call is dropped and oaid_first_call is added,
                // reusing the global instance when present.
                if (!eventDependencyMap.containsKey(DEPENDENCY_NAME_OAID_FIRST_CALL)) {
                    Dependency<?> dependency = dependencies.get(DEPENDENCY_NAME_OAID_FIRST_CALL);
                    if (dependency == null) {
                        String oaid = SharedPreferenceManager.getInstance().getString("oaid", "");
                        boolean oaidNotEmpty = !TextUtils.isEmpty(oaid);
                        // Registered globally so that a later noticeDependencyReady for
                        // oaid_first_call reaches this instance.
                        DependencyOaidFirstCall dependencyOaidFirstCall = new DependencyOaidFirstCall(DEPENDENCY_NAME_OAID_FIRST_CALL, oaidNotEmpty);
                        dependencies.put(DEPENDENCY_NAME_OAID_FIRST_CALL, dependencyOaidFirstCall);
                        dependency = dependencyOaidFirstCall;
                    }
                    eventDependencyMap.put(DEPENDENCY_NAME_OAID_FIRST_CALL, dependency);
                }
            }
        }
    }

    /* ************************************************************************************************************
     *                                                                                                           *
     *                                              公用方法                                                     *
     *                                                                                                           *
     * ************************************************************************************************************/

    /**
     * 获取对应依赖
     *
     * @param dependencyName 依赖名称
     * @return {@link Dependency}
     */
    public Dependency<?> getDependency(String dependencyName) {
        // Returns null for names never seeded or parsed, such as a name that was only logged as
        // unknown.
        return dependencies.get(dependencyName);
    }

    /**
     * 获取上报事件的依赖类，用于添加监听与更改依赖状态
     *
     * @param event 上报的事件
     * @return {@link DependencyProxy}
     */
    public DependencyProxy getDependencyProxy(SolarEngineEvent event) {
        // Looks up by the event type's name; for an event with no config entry, the proxy is built
        // with null. The event and its type must be non-null.
        return new DependencyProxy(eventDependencies.get(event.getEventType().getEventName()));
    }

    /**
     * 当事件属于非上报事件时，以事件名称获取事件依赖
     *
     * @param eventName 事件名称
     * @return {@link DependencyProxy}
     */
    public DependencyProxy getDependencyProxy(String eventName) {
        // Used for non-reporting gates such as "sdk_init" or "deferred_deeplink", whose names are
        // config keys rather than event types.
        return new DependencyProxy(eventDependencies.get(eventName));
    }

    /**
     * 获取指定事件的上报状态
     *
     * @param event 事件
     * @return 指定事件的上报状态，未配置时返回 2
     */
    public int getEventReportType(SolarEngineEvent event) {
        // Keyed by the same event name as eventDependencies, but filled only for entries of type
        // "event".
        Integer reportType = eventReportType.get(event.getEventType().getEventName());
        return reportType == null ? Command.EVENT_REPORT_TYPE_BATCH : reportType;
    }

    /**
     * 初始化
     *
     * @param isDebug 是否为调试上报模式
     */
    public void init(boolean isDebug) {
        try {
            // Must run before parseConfig: the handlers reuse instances already in the global map,
            // so seeding first gives events the computed readiness instead of not-ready fallbacks.
            initDependencyManager();
            // The key is always built from "cn", giving "cn" or "cn_debug"; the vg arrays in the
            // config are not selected here.
            String dependencyConfigKey = "cn" + (isDebug ? "_debug" : "");
            // The JSON constant is parsed on each init call; a parse failure would be caught
            // below, leaving only the seeded dependencies.
            parseConfig(new JSONObject(DEPENDENCY_CONFIG), dependencyConfigKey);
        } catch (Exception e) {
            // Any failure in seeding, for example from the SolarEngine getters, also skips
            // parseConfig, leaving the event maps empty.
            SolarEngineLogger.error("DependencyManager", "DependencyManager init error", e);
        }
    }

    /**
     * 通知对应依赖项的监听，并清除监听队列
     *
     * @param dependencyName 对应依赖项名称
     */
    public void noticeDependencyReady(String dependencyName) {
        // Null or empty names are ignored without logging.
        if (TextUtils.isEmpty(dependencyName)) {
            return;
        }
        SolarEngineLogger.debug(TAG, "noticeDependencyReady: " + dependencyName);
        // Names never seeded or parsed are ignored, so notifying an unknown name has no effect.
        if (!dependencies.containsKey(dependencyName)) {
            return;
        }
        // ConcurrentHashMap holds no null values, so null here means the entry was removed after
        // the containsKey check.
        Dependency<?> dependency = dependencies.get(dependencyName);
        if (dependency == null) {
            SolarEngineLogger.debug(TAG, "Dependency is null for name: " + dependencyName);
            return;
        }
        // Readiness is set before listeners run, so a listener that rechecks readiness sees it as
        // true.
        dependency.setReady(true);
        // Every event map that references this instance is affected, because they share the
        // object.
        dependency.notifyListeners();
        // Clearing after notifying keeps a repeated notice for the same name from re-running
        // listeners already called.
        dependency.clearListeners();
    }

    /**
     * 延迟一段时间后通知对应依赖项的监听，并清除监听队列
     *
     * @param dependencyName 对应依赖项名称
     * @param delay          延迟时间
     */
    public void noticeDependencyReady(String dependencyName, long delay) {
        // Checked up front so that an empty name never schedules a timer.
        if (TextUtils.isEmpty(dependencyName)) {
            return;
        }
        // Defers the single-argument overload through the SDK timer; all of its checks run only
        // when the timer fires, so a name added after scheduling is still found.
        SolarEngine.getInstance().getTimer().registerTimer(delay, task -> this.noticeDependencyReady(dependencyName));
    }

}
