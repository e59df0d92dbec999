/*
 * Holds the process-wide state of an analytics engine and drives its start-up. init checks the
 * context, the key and a pre-init flag written by preInit, then fills identity fields such as the
 * session ID, uuid and process name, and hands the remaining setup to a background thread in
 * initByThread. That thread starts reporters, device-ID lookups, lifecycle hooks and remote
 * config, and registers a dependency listener. When that dependency becomes ready, the listener
 * marks initialization as successful and drains the events that track queued before then.
 * Collaborators are created lazily by getters, most of them with double-checked locking on the
 * class object. Several values are cached in shared preferences, so other processes and later
 * launches reuse them.
 */
package com.reyun.solar.engine.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import com.reyun.solar.engine.DeepLinkCallBack;
import com.reyun.solar.engine.DeferredDeepLinkCallback;
import com.reyun.solar.engine.DelayDeepLinkCallback;
import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SeSdkSource;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.autotrack.AutoTrackManager;
import com.reyun.solar.engine.crash.SolarEngineCrashHandler;
import com.reyun.solar.engine.h5bridge.NativeInteractiveH5Util;
import com.reyun.solar.engine.h5bridge.SEJsAppInterface;
import com.reyun.solar.engine.identifier.DeviceIDManager;
import com.reyun.solar.engine.identifier.appsetid.AppSetIdManager;
import com.reyun.solar.engine.identifier.gaid.GaidManager;
import com.reyun.solar.engine.identifier.oaid.OaidManager;
import com.reyun.solar.engine.lifecycle.ApplicationLifecycleManager;
import com.reyun.solar.engine.network.RequestQueue;
import com.reyun.solar.engine.network.toolbox.NetworkStackManager;
import com.reyun.solar.engine.network.toolbox.Volley;
import com.reyun.solar.engine.partner.SolarEnginePartnerManager;
import com.reyun.solar.engine.referrer.InstallReferrerManager;
import com.reyun.solar.engine.report.Common;
import com.reyun.solar.engine.report.EventLibraryManager;
import com.reyun.solar.engine.report.ReportDecorate;
import com.reyun.solar.engine.report.SolarEngineEventListener;
import com.reyun.solar.engine.report.TrackConfig;
import com.reyun.solar.engine.setting.SettingManager;
import com.reyun.solar.engine.utils.AmaZonManager;
import com.reyun.solar.engine.utils.Command;
import com.reyun.solar.engine.utils.DatabaseRestore;
import com.reyun.solar.engine.utils.ExecutorManager;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.PackageInfoUtil;
import com.reyun.solar.engine.utils.PresetPropertiesUtil;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;
import com.reyun.solar.engine.utils.SolarEngineTimer;
import com.reyun.solar.engine.utils.SolarEngineUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import route.RemoteConfigSDKRouteImpl;

public class SolarEngine {

    public static final String TAG = "SolarEngine";
    public static final String InitTag = "Init";

    /**
     * Set lazily by getInstance. It is volatile so that the unlocked first read in the
     * double-checked lock sees a fully built object.
     */
    public static volatile SolarEngine solarEngine;
    /**
     * Static cache for getUPT. A value of zero or below means it has not been computed yet, so the
     * utility is asked again on the next call.
     */
    public static long upt;

    public volatile AttributionManager attributionManager;
    /**
     * Stays null until init passes the pre-init check. Getters such as isGDPRArea, isCoppaEnabled
     * and getRemoteConfigManager dereference it.
     */
    public SolarEngineConfig config;
    public String appKey;
    public String packageName;
    public String accountID;
    public String sessionID;
    public String visitorID;
    public String channel;
    public String uuid;
    public boolean isSDKFirstStart = false;
    public String processName;
    public boolean isMainProcess;
    public long setupTime = 0L;
    public SeSdkSource sdkSource;

    public DeferredDeepLinkCallback deferredDeepLinkCallback;
    public DeepLinkCallBack deepLinkCallBack;
    public DelayDeepLinkCallback delayDeepLinkCallback;

    public volatile EventLibraryManager eventLibrary;

    public volatile EventLibraryManager logReporter;

    public RemoteConfigManager remoteConfigManager;

    public volatile TrackManager trackManager;
    public SEJsAppInterface seJsAppInterface;

    public volatile EventProperty superProperty;
    public volatile SolarEngineTimer timer;

    public volatile DeviceInfoManager deviceInfoManager;

    public volatile DeviceIDManager deviceIDManager;

    public volatile DistinctIDManager distinctIDManager;
    public volatile PresetEventPropertyManager presetEventProperty;
    public RemoteConfigSDKRouteImpl remoteConfigSDKRoute;
    public DependencyProxy dependency;

    public volatile DependencyConfigManager dependencyConfigManager;

    public volatile NetworkStackManager reportEventStackManager;

    /**
     * Holds the tasks that track queues while isInitSuccess is not yet true. handleWaitingTasks
     * hands each one to the common executor and then removes it.
     */
    public CopyOnWriteArrayList<Runnable> waitingTasks;
    /**
     * Holds the work queued by addSharedPreferenceWaitingTask. These tasks run synchronously on
     * the calling thread right after init or preInit has set up and restored preferences.
     */
    public CopyOnWriteArrayList<Runnable> sharedPreferenceWaitingTasks;
    public DefaultOnInitializationCallback initializationCallback;
    public JSONObject channelAttributionIdList;
    /**
     * Null until the first init call, and isInitializing reads null as false. init sets it to true
     * before validation, and both callbackInitFailed and checkCallbackStatus set it back to false,
     * so a failed init can be retried.
     */
    public volatile AtomicBoolean initializing;
    /**
     * isInitSuccess() reads both null and false as not initialized. Only checkCallbackStatus ever
     * sets this flag to true.
     */
    public volatile AtomicBoolean isInitSuccess;
    /**
     * Boxed so that null means not yet known. isEnableIPV6 fills it from the config on first use,
     * and init sets it explicitly through updateEnableIPV6.
     */
    public Boolean enableIPV6;

    /**
     * Each of these two report switches is computed once by its getter and then kept, so a later
     * change to the settings it reads has no effect in this process.
     */
    public Boolean enableEventReport;
    public Boolean enableLogReport;
    public Context context;

    /**
     * configPartnerSDKs
     *
     * @param context
     * @param config
     */
    public static void configPartnerSDKs(Context context, SolarEngineConfig config) {
        // Partner setup is skipped for a null or empty list. Any Throwable thrown by partner
        // initialization is logged and swallowed, so the init thread continues with its next step.
        if (config.getPartners() != null && !config.getPartners().isEmpty()) {
            try {
                SolarEnginePartnerManager.getInstance().initializePartnerSDKs(context, config.getPartners());
            } catch (Throwable e) {
                SolarEngineLogger.error("SE.%s", "Error in initializePartnerSDKs", e);
            }
        }
    }

    /**
     * createAndCacheSessionID
     *
     * @param isMainProcess
     */
    private void createAndCacheSessionID(boolean isMainProcess) {
        // Writes the new ID together with a flag that records which kind of process produced it.
        // createSessionID reads that flag to decide whether the main process may reuse the stored
        // ID.
        sessionID = UUID.randomUUID().toString();
        SharedPreferenceManager.getInstance().putString("session_id", sessionID);
        SharedPreferenceManager.getInstance().putBoolean("session_id_by_main_process", isMainProcess);
    }

    /**
     * createSessionID
     *
     * @param isForceCreate
     * @return
     */
    private String createSessionID(boolean isForceCreate) {
        // Example: in the main process, with a cached ID "A" written by the main process, no exit
        // timeout and an empty field, sessionID becomes "A". In the same state with isForceCreate
        // true, a new random ID replaces "A" both in the field and in preferences. A secondary
        // process never rotates the ID; it only copies the cached one or writes its first one,
        // flagged false.
        String cacheSessionID = SharedPreferenceManager.getInstance().getString("session_id", "");
        if (isMainProcess()) {
            if (!TextUtils.isEmpty(cacheSessionID)) {
                if (SharedPreferenceManager.getInstance().getBoolean("session_id_by_main_process", true)) {
                    if (isForceCreate || isAppExitTimeout()) {
                        createAndCacheSessionID(true);
                    } else {
                        // If the field already holds an ID, that ID is returned unchanged, even
                        // when it differs from the cached one.
                        if (TextUtils.isEmpty(sessionID)) {
                            sessionID = cacheSessionID;
                        }
                    }
                } else {
                    // An ID that another process created first is replaced by this one's.
                    createAndCacheSessionID(true);
                }
            } else {
                createAndCacheSessionID(true);
            }
        } else {
            if (TextUtils.isEmpty(cacheSessionID)) {
                createAndCacheSessionID(false);
            } else {
                sessionID = cacheSessionID;
            }
        }
        return sessionID;
    }

    /**
     * 公開靜態方法，獲取sdk的實例
     *
     * @return
     */
    public static SolarEngine getInstance() {
        // Double-checked locking: only the first callers pay for the lock, and the volatile field
        // makes the unlocked read valid.
        if (solarEngine == null) {
            synchronized (SolarEngine.class) {
                if (solarEngine == null) {
                    solarEngine = new SolarEngine();
                }
            }
        }
        return solarEngine;
    }

    /**
     * getOnAttributionCallback
     *
     * @return
     */
    public static AttributionManager.OnAttributionCallback getOnAttributionCallback() {
        // Builds a new callback on each call. The callback looks up the listener in the current
        // config at the moment it fires, so a listener set after this call is still reached; with
        // no listener the result is only logged.
        return new AttributionManager.OnAttributionCallback() {
            @Override
            public void onAttributionFail(int code) {
                OnAttributionListener attributionListener = SolarEngine.getInstance().getConfig().getAttributionListener();
                if (attributionListener != null) {
                    attributionListener.onAttributionFail(code);
                } else {
                    SolarEngineLogger.debug("AttributionManager", "OnAttributionCallback onAttributionFail.");
                }
            }

            @Override
            public void onAttributionSuccess(JSONObject attribution) {
                OnAttributionListener attributionListener = SolarEngine.getInstance().getConfig().getAttributionListener();
                if (attributionListener != null) {
                    attributionListener.onAttributionSuccess(attribution);
                } else {
                    SolarEngineLogger.debug("AttributionManager", "OnAttributionCallback onAttributionSuccess.");
                }
            }
        };
    }

    /**
     * getTrackConfig
     *
     * @param solarEngineEventListener
     * @param eventRequestQueue
     * @return
     */
    private TrackConfig getTrackConfig(SolarEngineEventListener solarEngineEventListener, RequestQueue eventRequestQueue, boolean isEvent) {
        // In debug model the batch size is the real-time constant; otherwise it is the
        // "flushBulkSize" setting, with a default of 5. The polling interval setting is in seconds
        // and is multiplied by 1000, so the default of 5 gives a 5000 ms maximum wait.
        return new TrackConfig.Builder()
                .withEventListener(solarEngineEventListener)
                .withRequestQueue(eventRequestQueue)
                .withReportMaxEventSize(getConfig().isDebugModel() ?
                        Command.REPORT_MAX_EVENTS_SIZE_REAL_TIME : SettingManager.getInstance().getInt("flushBulkSize", 5))
                .withDecorate(new ReportDecorate(isEvent))
                .withMaxReportTimeout(SettingManager.getInstance().getInt("eventPollingInterval", 5) * 1000)
                .withMaxRetryCount(Common.REPORT_RETRY_COUNT)
                .build();
    }


    /**
     * handlerAttribution
     */
    private void handlerAttribution() {
        // Holding the manager's monitor keeps callback registration and the optional request
        // together. Any other code that synchronizes on the same manager waits until both are
        // done.
        synchronized (getAttributionManager()) {
        //注册归因回调
        getAttributionManager().init(getOnAttributionCallback());
        //安装发送
        if (SharedPreferenceManager.getInstance().getBoolean("install_send", false)) {
            // Attribution is requested at init only when "install_send" is already set; otherwise
            // the install upload's listener asks once this callback is in place.
            getAttributionManager().requestAttribution(true);
        }
        }
    }

    /**
     * handlerRemoteConfig
     */
    private void handlerRemoteConfig() {
        // Remote config starts only when the route supports it and the config enables it.
        // Otherwise "remote_config_init" is reported ready at once, so that dependency is never
        // left pending.
        if (getRemoteConfigSDKRoute().isSupportRemoteConfigSDK() && getRemoteConfigManager().getRemoteConfig().isEnable()) {
            getRemoteConfigSDKRoute().rcInitialize();
        } else {
            getDependencyManager().noticeDependencyReady("remote_config_init");
        }
    }

    /**
     * handlerSharedPreferenceWaitingTasks
     */
    private void handlerSharedPreferenceWaitingTasks() {
        // Tasks run on the calling thread in insertion order, and each is removed only after it
        // finishes. An exception from a task propagates to init or preInit and leaves that task
        // and the later ones queued.
        if (sharedPreferenceWaitingTasks != null && !sharedPreferenceWaitingTasks.isEmpty()) {
            for (Runnable task : sharedPreferenceWaitingTasks) {
                task.run();
                sharedPreferenceWaitingTasks.remove(task);
            }
        }
    }

    /**
     * initByThread
     *
     * @param context
     * @param config
     * @param id
     */
    private void initByThread(Context context, SolarEngineConfig config, String id) {
        //线程方式，开启初始化
        Executors.newSingleThreadExecutor().execute(() -> {
            // Every step in this block runs on a new single-thread executor, off the caller's
            // thread. The distinct ID and the custom domain are handled first, because an invalid
            // custom domain ends initialization with CUSTOM_DOMAIN_FAILED before the timer, the
            // reporters or the partners start.
            try {
                // 初始化distinctID
                getDistinctIDManager().init();
                // 初始化自定义域名
                DomainNameManager.getInstance().setCustomDomain(config.getCustomDomain());
                if (!DomainNameManager.getInstance().checkCustomDomain(config.getCustomDomain())) {
                    callbackInitFailed(Command.Common.CUSTOM_DOMAIN_FAILED);
                    return;
                }
                // 开启定时器
                getTimer().init();
                //开启事件上报
                startEventReporter();
                //初始化其他三方SDK
                configPartnerSDKs(context, config);
                // init dependency
                getDependencyManager().init(config.isDebugModel());
                //设置 sdk_init 依赖监听
                dependency = getDependencyManager().getDependencyProxy("sdk_init");
                // The listener is registered before the remaining steps run. When "sdk_init"
                // becomes ready, it first records success through checkCallbackStatus and then
                // drains waitingTasks. From that point on, new track calls go straight to the
                // executor instead of the queue.
                dependency.setInitDependencyProxyListener(id, map -> {
                    SolarEngineLogger.debug(InitTag, "init dependency success");
                    checkCallbackStatus();
                    handleWaitingTasks();
                });
                // 初始化referrer
                InstallReferrerManager.getInstance().init(context);

                //初始化DeviceIDManager
                getDeviceIDManager().init(context);

                //注册InstallEventManager
                new InstallEventManager().init();

                //初始化androidID
                getDeviceInfoManager().requestAndroidID(context);

                // 获取 UserAgent
                getDeviceInfoManager().requestUserAgent(context);

                // 获取 IE
                getDeviceInfoManager().requestIE(context);

                //注册生命周期回调
                registerActivityLifecycleCallback(context);

                //注册RC
                handlerRemoteConfig();

                //注册 CrashHandler
                new SolarEngineCrashHandler().init();

                //SharedPreferences 备份数据库恢复
                new DatabaseRestore(context).restore();

                //Log 上报
                startLogReport();

                //处理归因
                handlerAttribution();

                //注册 H5
                getSeJsAppInterface();

                //打印初始化日志
                logMessageByInit(config, id);

            } catch (Exception e) {
                // An Exception from any step skips all the steps after it and reports
                // INIT_EXCEPTION through callbackInitFailed. Steps that already ran are not
                // undone.
                SolarEngineLogger.error(InitTag, "init exception", e);
                callbackInitFailed(Command.Common.INIT_EXCEPTION);
            }
        });
    }

    /**
     * initUUID
     * <p>
     * 生成uuid
     *
     * @return
     */
    private String initUUID() {
        // A new random value is generated and stored on every init, so the "UUID" preference
        // always holds the value from the latest init. getVisitorID reads this preference as its
        // last fallback.
        String uuid = UUID.randomUUID().toString();
        SharedPreferenceManager.getInstance().putString("UUID", uuid);
        return uuid;
    }

    /**
     * keyCachedPreInit
     * <p>
     * 缓存key
     *
     * @param context
     * @return
     */
    private String keyCachedPreInit(Context context) {
        // The pre-init flag key includes the first-install time reported for the package. A
        // different install time therefore produces a different key, and init refuses to run until
        // preInit is called again.
        return "is_pre_init-" + PackageInfoUtil.getFirstInstallTime(context);
    }

    /**
     * logMessageByInit
     * <p>
     * 初始化日志打印
     *
     * @param config
     * @param id
     */
    private void logMessageByInit(SolarEngineConfig config, String id) {
        // This method only logs. Any exception thrown while reading the values is caught here, so
        // logging can never fail initialization.
        try {
            SolarEngineLogger.debug(InitTag, "packageName = " + packageName + " isMainProcess = " +
                    isMainProcess + " processName = " + processName + " isSDKFirstStart = " + isSDKFirstStart + " sdkVersion = 1.3.1.1 packageType = cn");

            SolarEngineLogger.debug(InitTag, "isEnableImei = " + config.isImeiEnabled());
            SolarEngineLogger.debug(InitTag, "isEnableAndroidID = " + config.isAndroidIDEnabled());
            SolarEngineLogger.debug(InitTag, "isEnableOAID = " + config.isOAIDEnabled());
            SolarEngineLogger.debug(InitTag, "isDebugModel = " + config.isDebugModel());
            SolarEngineLogger.debug(InitTag, "isDeferredDelayDeeplink = " + config.isEnableDelayDeeplink());
            SolarEngineLogger.debug(InitTag, "isSupportMultiProcess = " + config.isSupportMultiProcess());
            SolarEngineLogger.debug(InitTag, "isDebug = " + config.isDebug());
            SolarEngineLogger.debug(InitTag, "isRemoteConfigEnable = " + getRemoteConfigManager().getRemoteConfig().isEnable() + " isSupportRemoteConfig = " + getRemoteConfigSDKRoute().isSupportRemoteConfigSDK());

            SolarEngineLogger.debug(InitTag, "sessionID = " + sessionID);
            SolarEngineLogger.debug(InitTag, "uuid = " + id);
            SolarEngineLogger.debug(InitTag, "isEnableAutoTrack = " + AutoTrackManager.getInstance().isEnableAutoTrack());
            SolarEngineLogger.debug(InitTag, "isAutoTrackAppClick = " + AutoTrackManager.getInstance().isAutoTrackAppClick());
            SolarEngineLogger.debug(InitTag, "isFirstDay = " + FirstUtil.getInstance().isFirstDay());
            SolarEngineLogger.debug(InitTag, "distinctID = " + getDistinctIDManager().getDistinctID());

            SolarEngineLogger.debug(InitTag, "isSupportIDLib = " + OaidManager.getInstance().isSupportOaidLib());
            SolarEngineLogger.debug(InitTag, "isAppExitTimeout = " + isAppExitTimeout());
            SolarEngineLogger.debug(InitTag, "isSupportAppSetId = " + AppSetIdManager.getInstance().isSupportAppSetId());


            // Where isCN() holds, GDPR, COPPA and kids-app flags set to true only produce a
            // warning. This matches isCanReportIDs, which ignores those flags in that case.
            if (SolarEngineUtils.isCN()) {
                if (isGDPRArea()) {
                    SolarEngineLogger.warn(InitTag, "Warning isGDPRArea = " + isGDPRArea() + ", CN invalid configuration");
                }
                if (isCoppaEnabled()) {
                    SolarEngineLogger.warn(InitTag, "Warning isCoppaEnabled = " + isCoppaEnabled() + ", CN invalid configuration");
                }
                if (isKidsAppEnabled()) {
                    SolarEngineLogger.warn(InitTag, "Warning isKidsAppEnabled = " + isKidsAppEnabled() + ", CN invalid configuration");
                }
            } else {
                SolarEngineLogger.debug(InitTag, "isGDPRArea = " + isGDPRArea());
                SolarEngineLogger.debug(InitTag, "isCoppaEnabled = " + isCoppaEnabled());
                SolarEngineLogger.debug(InitTag, "isKidsAppEnabled = " + isKidsAppEnabled());
            }
        } catch (Exception exception) {
            SolarEngineLogger.error(InitTag, "logMessageByInit error", exception);
        }
    }

    /**
     * 生命周期注册
     *
     * @param context
     */
    public static void registerActivityLifecycleCallback(Context context) {
        // Only the main process registers lifecycle hooks. The cast requires an Application
        // instance; init passes the application context, which satisfies it.
        if (getInstance().isMainProcess()) {
            // 自采生命周期
            ((Application) context).registerActivityLifecycleCallbacks(new AutoTrackLifecycleManager());
            // 应用生命周期
            new ApplicationLifecycleManager(getInstance().isAppExitTimeout());
        }
    }


    private void startEventReporter() {
        // getEventLibrary returns null while event reporting is disabled, and in that case nothing
        // is started.
        EventLibraryManager manager = getEventLibrary();
        if (manager != null) {
            manager.start();
        }
    }

    private void startLogReport() {
        // The same null rule applies as for the event reporter: getLogReporter returns null
        // whenever isEnableLogReport is false.
        EventLibraryManager manager = getLogReporter();
        if (manager == null) {
            return;
        }
        manager.start();
    }

    /**
     * addSharedPreferenceWaitingTask
     *
     * @param runnable runnable
     */
    public synchronized void addSharedPreferenceWaitingTask(Runnable runnable) {
        // The method is synchronized so that two first callers cannot each create a list and lose
        // one of the tasks.
        if (sharedPreferenceWaitingTasks == null) {
            sharedPreferenceWaitingTasks = new CopyOnWriteArrayList<>();
        }
        sharedPreferenceWaitingTasks.add(runnable);
    }

    /**
     * addWaitingTask
     *
     * @param runnable runnable
     */
    public synchronized void addWaitingTask(Runnable runnable) {
        if (waitingTasks == null) {
            waitingTasks = new CopyOnWriteArrayList<>();
        }
        waitingTasks.add(runnable);
    }

    /**
     * analysisUri
     * deeplink 解析，封装 URI 之后直接上报实现
     *
     * @param uri uri
     */
    public void analysisUri(final Uri uri) {
        // deepLinkCallBack is read when the analysis answers, not when analysisUri is called. A
        // callback set in between therefore still receives the result; if none is set, the result
        // is only logged as an error.
        DeepLinkManager.getInstance().analysisUriAndReport(uri, (code, info) -> {
            if (Objects.isNotNull(getInstance().deepLinkCallBack)) {
                getInstance().deepLinkCallBack.onReceived(code, info);
            } else {
                SolarEngineLogger.error("SE.%s", "not found deepLinkCallBack.");
            }
        });
    }

    /**
     * callbackInitFailed
     *
     * @param code code
     */
    public void callbackInitFailed(int code) {
        // On a first failed init, isInitSuccess is still null, so it is created here before being
        // cleared. initializationCallback is assigned in init before any failure path can reach
        // this method.
        if (isInitSuccess == null) {
            isInitSuccess = new AtomicBoolean();
        }
        isInitSuccess.set(false);
        if (initializing == null) {
            initializing = new AtomicBoolean();
        }
        initializing.set(false);
        SolarEngineLogger.debug(InitTag, "checkCallbackStatus callback init failed by code = " + code);
        initializationCallback.onInitializationCompleted(code);
    }

    /**
     * checkCallbackStatus
     */
    public void checkCallbackStatus() {
        // Does nothing until the "sdk_init" dependency is ready, so an early call is harmless.
        // Once the dependency is ready, each call marks success, clears initializing and reports
        // SDK_INIT_SUCCESS to the current callback.
        if (dependency != null && dependency.isReady()) {
            if (isInitSuccess == null) {
                isInitSuccess = new AtomicBoolean();
            }
            isInitSuccess.set(true);
            if (initializing == null) {
                initializing = new AtomicBoolean();
            }
            initializing.set(false);
            SolarEngineLogger.debug(InitTag, "will eject SDK initiate success callback");
            initializationCallback.onInitializationCompleted(Command.Common.SDK_INIT_SUCCESS);
        }
    }

    /**
     * getAccountID
     *
     * @return
     */
    public String getAccountID() {
        // A non-empty field is returned directly. Otherwise the stored "account_id" is loaded and
        // cached, which yields "" when nothing was saved.
        if (!TextUtils.isEmpty(accountID)) {
            return accountID;
        }
        accountID = SharedPreferenceManager.getInstance().getString("account_id", "");
        return accountID;
    }

    /**
     * getAppKey
     *
     * @return
     */
    public String getAppKey() {
        return appKey;
    }

    public AttributionManager getAttributionManager() {
        // Uses the same double-checked pattern as getInstance. All these lazy getters lock on the
        // class object, so their first creations are serialized with one another.
        if (attributionManager == null) {
            synchronized (SolarEngine.class) {
                if (attributionManager == null) {
                    attributionManager = new AttributionManager();
                }
            }
        }
        return attributionManager;
    }

    /**
     * getChannel
     *
     * @return
     */
    public String getChannel() {
        return channel;
    }

    /**
     * getChannelAttributionIdList
     *
     * @return
     */
    public JSONObject getChannelAttributionIdList() {
        return channelAttributionIdList;
    }

    public SolarEngineConfig getConfig() {
        return config;
    }

    public Context getContext() {
        return context;
    }

    public DeferredDeepLinkCallback getDeferredDeepLinkCallback() {
        return deferredDeepLinkCallback;
    }

    public DelayDeepLinkCallback getDelayDeepLinkCallback() {
        return delayDeepLinkCallback;
    }

    public DependencyConfigManager getDependencyManager() {
        if (dependencyConfigManager == null) {
            synchronized (SolarEngine.class) {
                if (dependencyConfigManager == null) {
                    dependencyConfigManager = new DependencyConfigManager();
                }
            }
        }
        return dependencyConfigManager;
    }

    /**
     * getDeviceIDManager
     *
     * @return
     */
    public DeviceIDManager getDeviceIDManager() {
        if (deviceIDManager == null) {
            synchronized (SolarEngine.class) {
                if (deviceIDManager == null) {
                    deviceIDManager = new DeviceIDManager();
                }
            }
        }
        return deviceIDManager;
    }

    /**
     * getDeviceInfoManager
     *
     * @return
     */
    public DeviceInfoManager getDeviceInfoManager() {
        if (deviceInfoManager == null) {
            deviceInfoManager = new DeviceInfoManager();
        }
        return deviceInfoManager;
    }

    /**
     * getDistinctIDManager
     *
     * @return
     */
    public DistinctIDManager getDistinctIDManager() {
        if (distinctIDManager == null) {
            synchronized (SolarEngine.class) {
                if (distinctIDManager == null) {
                    distinctIDManager = new DistinctIDManager();
                }
            }
        }
        return distinctIDManager;
    }

    public EventLibraryManager getEventLibrary() {
        // Builds one "se_event" library with an event listener, a new event request queue and the
        // decorate flag set to true. While isEnableEventReport is false, nothing is built and null
        // is returned.
        if (eventLibrary == null && isEnableEventReport()) {
            synchronized (SolarEngine.class) {
                if (eventLibrary == null) {
                    TrackConfig trackConfig = getTrackConfig(new SolarEngineEventListener(),
                            Volley.newEventRequestQueue(), true);
                    eventLibrary = EventLibraryManager.sharedInstance("se_event", context, trackConfig);
                }
            }
        }
        return eventLibrary;
    }

    public GaidManager getGaidManager() {
        return getDeviceIDManager().getGaidManager();
    }

    public boolean getIsSDKFirstStart() {
        return isSDKFirstStart;
    }


    public EventLibraryManager getLogReporter() {
        if (logReporter == null && isEnableLogReport()) {
            synchronized (SolarEngine.class) {
                if (logReporter == null) {
                    // The log reporter gets no event listener and uses the log request queue, with
                    // the decorate flag set to false so its reports are decorated differently from
                    // events.
                    TrackConfig trackConfig = getTrackConfig(null, Volley.newLogRequestQueue(), false);
                    logReporter = EventLibraryManager.sharedInstance("se_log", context, trackConfig);
                }
            }
        }
        return logReporter;
    }

    /**
     * getPresetEventProperty
     *
     * @return
     */
    public PresetEventPropertyManager getPresetEventProperty() {
        if (presetEventProperty == null) {
            presetEventProperty = new PresetEventPropertyManager();
        }
        return presetEventProperty;
    }

    /**
     * getPresetProperties
     *
     * @return
     */
    public JSONObject getPresetProperties() {
        // Returns null until initialization has succeeded, so callers must handle a null result.
        if (!getInstance().isInitSuccess()) {
            return null;
        }
        return PresetPropertiesUtil.getPresetProperties();
    }

    public String getProcessName() {
        return processName;
    }

    public RemoteConfigManager getRemoteConfigManager() {
        if (remoteConfigManager == null) {
            // Needs config and context, so the first call must come after init has stored both.
            // The manager is then kept for the rest of the process.
            remoteConfigManager = new RemoteConfigManager(context, appKey, config.getRemoteConfig());
        }
        return remoteConfigManager;
    }

    public RemoteConfigSDKRouteImpl getRemoteConfigSDKRoute() {
        if (remoteConfigSDKRoute == null) {
            remoteConfigSDKRoute = new RemoteConfigSDKRouteImpl();
        }
        return remoteConfigSDKRoute;
    }

    public NetworkStackManager getReportEventStackManager() {
        if (reportEventStackManager == null) {
            synchronized (SolarEngine.class) {
                if (reportEventStackManager == null) {
                    reportEventStackManager = SolarEngineUtils.createReportStackManager();
                }
            }
        }
        return reportEventStackManager;
    }

    public SeSdkSource getSDKSource() {
        return sdkSource;
    }

    /**
     * getSeJsAppInterface
     *
     * @return
     */
    public SEJsAppInterface getSeJsAppInterface() {
        if (seJsAppInterface == null) {
            seJsAppInterface = new SEJsAppInterface();
        }
        return seJsAppInterface;
    }

    /**
     * getSessionID
     *
     * @return
     */
    public String getSessionID() {
        // Fills an empty field on demand through createSessionID without forcing a new ID, so the
        // cached ID is reused where the rules allow it.
        if (TextUtils.isEmpty(sessionID)) {
            sessionID = createSessionID(false);
        }
        return sessionID;
    }

    public long getSetupTime() {
        return setupTime;
    }

    /**
     * getSuperProperty
     *
     * @return
     */
    public EventProperty getSuperProperty() {
        if (superProperty == null) {
            // Created on first use with the storage name "se_user_property".
            superProperty = new EventProperty("se_user_property");
        }
        return superProperty;
    }

    public SolarEngineTimer getTimer() {
        if (timer == null) {
            synchronized (SolarEngine.class) {
                if (timer == null) {
                    timer = new SolarEngineTimer();
                }
            }
        }
        return timer;
    }

    public TrackManager getTrackManager() {
        if (trackManager == null) {
            trackManager = new TrackManager();
        }
        return trackManager;
    }

    /**
     * getUPT
     *
     * @return
     */
    public long getUPT() {
        // The value is static and shared across calls. A non-positive result from the utility is
        // fetched again on the next call.
        if (upt <= 0) {
            upt = SolarEngineUtils.getUPT();
        }
        return upt;
    }

    public String getUUID() {
        return uuid;
    }

    /**
     * getVisitorID
     *
     * @return
     */
    public String getVisitorID() {
        // Lookup order: the field, the stored "visitor_id", the distinct ID, the Android ID, then
        // the stored "UUID". Only the first two are kept in the field; the fallbacks are
        // recomputed on every call and may yield "" if all of them are empty.
        if (!TextUtils.isEmpty(visitorID)) {
            return visitorID;
        }
        visitorID = SharedPreferenceManager.getInstance().getString("visitor_id", "");
        if (!TextUtils.isEmpty(visitorID)) {
            return visitorID;
        }
        String id = getDistinctIDManager().getDistinctID();
        if (TextUtils.isEmpty(id)) {
            id = getDeviceInfoManager().getAndroidID(getContext());
            if (TextUtils.isEmpty(id)) {
                id = SharedPreferenceManager.getInstance().getString("UUID", "");
            }
        }
        return id;
    }

    /**
     * handleWaitingTasks
     */
    public void handleWaitingTasks() {
        // Tasks are handed to the common executor rather than run here, so the listener thread is
        // not blocked. Copy-on-write iteration works on a snapshot, so removing tasks inside the
        // loop does not throw.
        if (waitingTasks != null && !waitingTasks.isEmpty()) {
            for (Runnable task : waitingTasks) {
                ExecutorManager.executorCommon(task);
                waitingTasks.remove(task);
            }
        }
    }

    /**
     * init
     *
     * @param context
     * @param appKey
     * @param config
     * @param initializationCompleted
     */
    public void init(Context context, String appKey, SolarEngineConfig config, OnInitializationCallback initializationCompleted) {
        // config is dereferenced before any check, so a null config is not reported through the
        // callback.
        boolean isDebug = config.isDebug();
        // init logger
        SolarEngineLogger.setFileLoggingEnabled(isDebug, context);
        SolarEngineLogger.config(new AtomicBoolean(isDebug));
        // The wrapper is created before the repeat-init check, so a second init call gets its own
        // callback answered with 0. A call made while init is running keeps the first caller's.
        if (!isInitializing()) {
            initializationCallback = new DefaultOnInitializationCallback(initializationCompleted);
        }
        // doubleInit
        if (isInitSuccess()) {
            SolarEngineLogger.debug(InitTag, "Initialization of SolarEngineSDK has already been completed. Please avoid " +
                    "repeated initialization.");
            initializationCallback.onInitializationCompleted(Command.Common.SDK_INIT_SUCCESS);
            return;
        }

        if (isInitializing()) {
            SolarEngineLogger.debug(InitTag, "solar engine sdk is initializing");
            return;
        }
        // startTime feeds setupTime, which covers only the synchronous steps up to resolving the
        // process name.
        long startTime = SystemClock.elapsedRealtime();
        // Marks the run as active before validation. Each early return below goes through
        // callbackInitFailed, which clears this flag again so a later init can retry.
        initializing = new AtomicBoolean(true);
        // invalid context
        if (null == context) {
            SolarEngineLogger.error(InitTag, "context can not be null");
            callbackInitFailed(Command.Common.CONTEXT_IS_NULL);
            return;
        }
        // The application context is stored, and registerActivityLifecycleCallback later casts it
        // to Application.
        this.context = context.getApplicationContext();
        // init sharedPreference
        SharedPreferenceManager.getInstance().init(getContext(), appKey);
        SharedPreferenceManager.getInstance().restore();
        handlerSharedPreferenceWaitingTasks();
        // parameter verify fail
        if (TextUtils.isEmpty(appKey)) {
            SolarEngineLogger.error(InitTag, "advertiserID appID userId or token can not be empty");
            callbackInitFailed(Command.Common.APPKEY_IS_INVALID);
            return;
        }
        // appKey init
        this.appKey = appKey;
        // 如果预初始化未执行，则初始化失败，请先调用预初始化接口
        boolean isCachePreInit = SharedPreferenceManager.getInstance().getBoolean(keyCachedPreInit(context), false);
        // preInit must have stored the flag under the same first-install-time key. Without that
        // flag, the run ends with SDK_NOT_PRE_INIT.
        if (!isCachePreInit) {
            SolarEngineLogger.error(InitTag, "please preInit first !");
            callbackInitFailed(Command.Common.SDK_NOT_PRE_INIT);
            return;
        }
        // config
        this.config = config;
        // backup restore
        new BackupResetManager().init(context);
        // packageName init
        packageName = context.getPackageName();
        // processName init
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = SolarEngineUtils.getRunningTasks(context);
        // The process list is fetched once and used both for the main-process test and, further
        // down, for the process name.
        isMainProcess = SolarEngineUtils.isMainProcess(runningAppProcessInfos, Process.myPid(), packageName);
        // When the cached ID was written by a non-main process, the main process creates its own.
        // Otherwise the main process rotates the ID on a forced reset or after the exit timeout,
        // and a secondary process only reuses the stored ID or creates its first one.
        sessionID = createSessionID(false);
        //uuid 初始化
        uuid = initUUID();
        //IPV6 开关
        updateEnableIPV6(config.isEnableIPV6Address());
        //渠道归因ID列表
        channelAttributionIdList = SolarEngineUtils.buildChannelAttributionIdList(context);
        //SDK 首次启动标记
        isSDKFirstStart = SharedPreferenceManager.getInstance().getBoolean("is_first_sdk_start", true);
        // The first-start flag is read with a default of true and cleared immediately. Only the
        // first init against these preferences sees true; every later init reads false.
        if (isSDKFirstStart) {
            SharedPreferenceManager.getInstance().putBoolean("is_first_sdk_start", false);
        }
        //进程名
        processName = SolarEngineUtils.getProcessName(runningAppProcessInfos, Process.myPid(), packageName);
        // Example: if init began at 1000 ms of elapsed realtime and this line runs at 1012 ms,
        // setupTime is 12.
        setupTime = SystemClock.elapsedRealtime() - startTime;
        // 修复 WebView 数据目录问题
        SolarEngineUtils.fixWebViewDataDirectoryBug(isMainProcess(), processName);
        // 内部Setting填充
        SettingManager.getInstance().init(SolarEngineUtils.checkCustomDomain(config.getCustomDomain()));
        // 执行初始化
        initByThread(getContext(), config, uuid);
    }

    /**
     * isAppExitTimeout
     *
     * @return
     */
    public boolean isAppExitTimeout() {
        // A missing exit time defaults to 0. The difference then equals the whole current
        // wall-clock time in milliseconds.
        long appExitTime = SharedPreferenceManager.getInstance().getLong("app_exit_time", 0);
        return System.currentTimeMillis() - appExitTime > ApplicationLifecycleManager.APP_EXIT_TIMEOUT;
    }


    /**
     * isCanReportIDs ID采集判断
     *
     * @return
     */
    public boolean isCanReportIDs() {
        // Where isCN() holds, ID collection is always allowed. Elsewhere, any one of GDPR area,
        // COPPA or kids-app being enabled turns it off.
        if (SolarEngineUtils.isCN()) {
            return true;
        }
        return !isGDPRArea() && !isCoppaEnabled() && !isKidsAppEnabled();
    }

    public boolean isCoppaEnabled() {
        return config.isCoppaEnabled();
    }

    public boolean isEnableEventReport() {
        if (enableEventReport == null) {
            // The setting disables reporting, so its default of false means reporting is enabled.
            // The result is cached after the first read.
            enableEventReport = !SettingManager.getInstance().getBoolean("disableReportEvent", false);
        }
        return enableEventReport;
    }

    public boolean isEnableIPV6() {
        if (enableIPV6 == null) {
            enableIPV6 = config.isEnableIPV6Address();
        }
        return enableIPV6;
    }

    public boolean isEnableLogReport() {
        if (enableLogReport == null) {
            // Example: disableRecordLog 0, no custom domain, event reporting enabled and debug
            // model off give true. If any one of these fails, the result is false for the rest of
            // the process.
            int isDisableRecordLog = SettingManager.getInstance().getInt("disableRecordLog", 0);
            enableLogReport = isDisableRecordLog == 0
                    // 自定义域名下无Log日志
                    && !SolarEngineUtils.checkCustomDomain(getConfig().getCustomDomain())
                    && isEnableEventReport()
                    && !getConfig().isDebugModel();
        }
        return enableLogReport;
    }

    public boolean isGDPRArea() {
        return config.isGDPRArea();
    }

    public boolean isInitSuccess() {
        return isInitSuccess != null && isInitSuccess.get();
    }

    public boolean isInitializing() {
        return initializing != null && initializing.get();
    }

    public boolean isKidsAppEnabled() {
        return config.isKidsAppEnabled();
    }

    /**
     * isMainProcess
     *
     * @return
     */
    public boolean isMainProcess() {
        return isMainProcess;
    }

    /**
     * isSharedPreferenceSuccess
     *
     * @return true is SharedPreference Success
     */
    public boolean isSharedPreferenceSuccess() {
        return SharedPreferenceManager.getInstance().isSuccess();
    }

    /**
     * login
     *
     * @param accountID accountID
     */
    public void login(String accountID) {
        // A null account stays null in the field but is stored as "" in preferences. The web
        // bridge is notified only for a non-empty ID.
        this.accountID = accountID;
        SharedPreferenceManager.getInstance().putString("account_id", accountID == null ? "" : accountID);
        if (!TextUtils.isEmpty(accountID)) {
            NativeInteractiveH5Util.notifyJsDataChange("_account_id", accountID);
        }
    }

    /**
     * logout
     */
    public void logout() {
        // Unlike login, the web bridge is always notified here, with an empty value.
        accountID = "";
        SharedPreferenceManager.getInstance().putString("account_id", "");
        NativeInteractiveH5Util.notifyJsDataChange("_account_id", "");
    }

    /**
     * pauseAllTimers
     */
    public void pauseAllTimers() {
        SolarEngineLogger.debug(TAG, "pauseAllTimers invoked");
        // Reads the fields directly, so reporters not yet built are skipped rather than created.
        // resumeAllTimers follows the same rule.
        if (eventLibrary != null) {
            eventLibrary.getGlobal().getReportManager().pauseTimerReport();
        }
        if (logReporter != null) {
            logReporter.getGlobal().getReportManager().pauseTimerReport();
        }
        // pauseAttributionRetry
        if (attributionManager != null) {
            attributionManager.pauseAttributionRetry();
        }
    }

    /**
     * pre init
     *
     * @param context context
     * @param appKey  appKey
     */
    public void preInit(Context context, String appKey) {
        // Returns without touching preferences when either input is missing, so a later init fails
        // its pre-init check.
        if (context == null || TextUtils.isEmpty(appKey)) {
            SolarEngineLogger.warn(TAG, "solar engine sdk preInit failed!");
            return;
        }

        // The flag is written only after the restore and the queued preference tasks, under the
        // same key that init looks up.
        SharedPreferenceManager.getInstance().init(context, appKey);
        // 恢复缓存
        SharedPreferenceManager.getInstance().restore();
        // 处理未保存的addSharedPreferenceWaitingTask
        handlerSharedPreferenceWaitingTasks();
        // 缓存预初始化标识
        SharedPreferenceManager.getInstance().putBoolean(keyCachedPreInit(context), true);
        SolarEngineLogger.debug(TAG, "solar engine sdk preInit success!");
    }

    /**
     * recheck ID
     */
    public void reCheckID() {
        SolarEngineLogger.debug(TAG, "reCheckID invoked");
        // Stops before any ID request when isCanReportIDs is false. Otherwise it requests the
        // Android ID again and reinitializes each ID provider with the stored context.
        if (!isCanReportIDs()) {
            SolarEngineLogger.debug(TAG, "reCheckID isCanReportIDs is false, not request IDs");
            return;
        }
        getDeviceInfoManager().requestAndroidID(getContext());
        getGaidManager().init(getContext());
        OaidManager.getInstance().init(getContext());
        AmaZonManager.getInstance().init(getContext());
        AppSetIdManager.getInstance().init(getContext());
    }

    /**
     * resetSessionID
     */
    public void resetSessionID() {
        // 手动重置SessionID，创建并缓存新的 SessionID
        sessionID = createSessionID(true);
    }

    public void resumeAllTimers() {
        SolarEngineLogger.debug(TAG, "resumeAllTimers invoked");
        // Reverses pauseAllTimers for the event reporter, the log reporter and attribution
        // retries, again touching only objects that already exist.
        if (eventLibrary != null) {
            eventLibrary.getGlobal().getReportManager().resumeTimerReport();
        }
        if (logReporter != null) {
            logReporter.getGlobal().getReportManager().resumeTimerReport();
        }
        // resumeAttributionRetry
        if (attributionManager != null) {
            attributionManager.resumeAttributionRetry();
        }
    }

    /**
     * setChannel
     *
     * @param channel channel
     */
    public void setChannel(String channel) {
        this.channel = channel;
        // The field accepts any value, including null, but only a non-empty channel reaches the
        // web bridge. It goes through the properties notifier rather than the data notifier used
        // for IDs.
        if (!TextUtils.isEmpty(channel)) {
            NativeInteractiveH5Util.notifyJsPropertiesDataChange("_channel", channel);
        }
    }

    /**
     * setDeepLinkCallBack
     *
     * @param deepLinkCallBack deepLinkCallBack
     */
    public void setDeepLinkCallBack(DeepLinkCallBack deepLinkCallBack) {
        this.deepLinkCallBack = deepLinkCallBack;
    }

    /**
     * setDeferredDeepLinkCallback
     *
     * @param deferredDeepLinkCallback deferredDeepLinkCallback
     */
    public void setDeferredDeepLinkCallback(DeferredDeepLinkCallback deferredDeepLinkCallback) {
        this.deferredDeepLinkCallback = deferredDeepLinkCallback;
    }

    /**
     * setDelayDeepLinkCallback
     *
     * @param delayDeepLinkCallback delayDeepLinkCallback
     */
    public void setDelayDeepLinkCallback(DelayDeepLinkCallback delayDeepLinkCallback) {
        this.delayDeepLinkCallback = delayDeepLinkCallback;
    }

    /**
     * setGDPRArea
     *
     * @param isGDPRArea isGDPRArea
     */
    public void setGDPRArea(boolean isGDPRArea) {
        // Writes into the stored config, so isGDPRArea and isCanReportIDs see the change at once.
        // init must already have stored the config.
        getConfig().setGDPRArea(isGDPRArea);
    }

    /**
     * setGaid
     *
     * @param gaid gaid
     */
    public void setGaid(String gaid) {
        // Forwards the value to the GAID manager held by the device-ID manager, creating the
        // device-ID manager first if needed.
        getGaidManager().setGaid(gaid);
    }

    public void setSDKSource(SeSdkSource sdkSource) {
        this.sdkSource = sdkSource;
    }

    /**
     * setVisitorID
     *
     * @param visitorID visitorID
     */
    public void setVisitorID(String visitorID) {
        this.visitorID = visitorID;
        // Same rule as login: null is stored as "" and the bridge is notified only for a non-empty
        // value. With "" stored, getVisitorID falls through to the distinct-ID chain.
        SharedPreferenceManager.getInstance().putString("visitor_id", visitorID == null ? "" : visitorID);
        if (!TextUtils.isEmpty(visitorID)) {
            NativeInteractiveH5Util.notifyJsDataChange("_visitor_id", visitorID);
        }
    }

    /**
     * track
     *
     * @param solarEngineEvent solarEngineEvent
     */
    public void track(SolarEngineEvent solarEngineEvent) {
        // Null events are dropped. The tracker call is wrapped in a Runnable so it can run now on
        // the track executor, or later from the waiting queue once initialization succeeds.
        if (solarEngineEvent == null) {
            return;
        }
        Runnable runnable = () -> solarEngineEvent.getTracker().track(solarEngineEvent);
        if (isInitSuccess()) {
            ExecutorManager.executeTrackEvent(runnable);
        } else {
            addWaitingTask(runnable);
        }
    }

    /**
     * updateEnableIPV6
     *
     * @param enableIPV6 enableIPV6
     */
    public void updateEnableIPV6(Boolean enableIPV6) {
        // Accepts null, in which case isEnableIPV6 reloads the value from the config on its next
        // call.
        this.enableIPV6 = enableIPV6;
    }

}
