/*
 * Static helpers shared by the SDK: request headers and a signed identity body for network calls,
 * null-tolerant wrappers around SQLite transactions and cursors, builders that turn
 * DomainNameManager entries into HTTP and socket network stacks, running-process lookups, event
 * property merging and a channel click-ID JSON. Most helpers catch exceptions, log them through
 * SolarEngineLogger and return null, false or an empty default instead of throwing.
 * createReportStackManager ties several together: it reads timeouts from SettingManager, builds
 * HTTP and socket stacks for domain type 2, and registers them according to the enableTcp setting.
 * composeBody reads its data from the SolarEngine singleton, so it relies on that instance having
 * been set up.
 */
package com.reyun.solar.engine.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.WebView;

import com.reyun.solar.engine.SeSdkSource;
import com.reyun.solar.engine.SolarEngineVersion;
import com.reyun.solar.engine.config.CustomDomain;
import com.reyun.solar.engine.core.DomainNameManager;
import com.reyun.solar.engine.core.SeSecurityUtils;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.core.SolarEngineEvent;
import com.reyun.solar.engine.identifier.clickId.baidu.BaiduClickIDReader;
import com.reyun.solar.engine.identifier.clickId.gdt.GDTClickIDReader;
import com.reyun.solar.engine.identifier.ipv6.IPV6Manager;
import com.reyun.solar.engine.identifier.oaid.OaidManager;
import com.reyun.solar.engine.network.toolbox.NetworkStackManager;
import com.reyun.solar.engine.network.toolbox.SocketStack;
import com.reyun.solar.engine.setting.SettingManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static.
 */
public final class SolarEngineUtils
{
    /**
     * 判断是否是国内版本 sdk
     */
    public static boolean isCN() {
        return true;
    }

    /**
     * isCN and isVG return fixed constants and do not look at any runtime state.
     */
    public static boolean isVG() {
        return false;
    }

    /**
     * Builds a new map on each call. When no SDK source is set, _sdk_type falls back to android
     * and _sub_lib_version is left out.
     */
    public static Map<String, String> getRequestHeader() {
        Map<String, String> headers = new HashMap<>();
        headers.put("_appkey", SolarEngine.getInstance().getAppKey());
        headers.put("_lib_version", "1.3.1.1");
        SeSdkSource seSdkSource = SolarEngine.getInstance().getSDKSource();
        if (seSdkSource != null) {
            headers.put("_sdk_type", seSdkSource.getSdkType());
            headers.put("_sub_lib_version", seSdkSource.getSubLibVersion());
        } else {
            headers.put("_sdk_type", "android");
        }
        return headers;
    }

    /**
     * 数据库
     */
    public static boolean isDatabaseUnAvailable(SQLiteDatabase db) {
        // A read-only handle also counts as unavailable, so a true result means writes cannot be
        // done through db, whether it is null, closed or read-only.
        return db == null || !db.isOpen() || db.isReadOnly();
    }

    /**
     * beginTransaction, transactionSuccess and endTransaction follow the usual SQLite order on one
     * db; each ignores null and logs instead of throwing, so the caller still reaches
     * endTransaction after a failed step.
     */
    public static void beginTransaction(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        try {
            db.beginTransaction();
        } catch (Exception e) {
            SolarEngineLogger.error("DatabaseManager", "beginTransaction", e);
        }
    }

    public static void endTransaction(SQLiteDatabase db) {
        // The inTransaction check skips ending when no transaction is open, for example after
        // beginTransaction failed, which would otherwise make SQLite throw.
        if (db == null || !db.inTransaction()) {
            return;
        }
        try{
            db.endTransaction();
        } catch (Exception e) {
            SolarEngineLogger.error("DatabaseManager", "endTransaction", e);
        }
    }

    public static void transactionSuccess(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        try {
            // If this is not called before endTransaction, SQLite rolls back the transaction's
            // changes.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            SolarEngineLogger.error("DatabaseManager", "transactionSuccess", e);
        }
    }

    public static void closeCurse(Cursor cursor) {
        // The state check and the close sit in separate try blocks, so a failure while reading
        // isClosed only skips the close, and an already closed cursor is not closed again.
        boolean isCloseCurse = false;
        try {
            if (cursor != null && !cursor.isClosed()) {
                isCloseCurse = true;
            }
        } catch (Exception e) {
            SolarEngineLogger.error("DatabaseManager", "closeCurse", e);
        }
        try {
            if (isCloseCurse) {
                cursor.close();
            }
        } catch (Exception e) {
            SolarEngineLogger.error("DatabaseManager", "closeCurse", e);
        }
    }

    /**
     * 网络
     */
    public static boolean isEnableSocket() {
        // Socket transport is on by default: a missing enableTcp setting reads as 1, and any other
        // stored value turns it off.
        return SettingManager.getInstance().getInt("enableTcp", 1) == 1;
    }

    /**
     * Returns null only when neither stack could be built, that is when domain type 2 has neither
     * an HTTP nor a socket host.
     */
    public static NetworkStackManager createReportStackManager() {
        NetworkStackManager.Builder networkStackManagerBuilder = new NetworkStackManager.Builder();
        final boolean enableSocket = SolarEngineUtils.isEnableSocket();
        NetworkStackManager.SolarEngineStack httpStack = null;
        NetworkStackManager.SolarEngineStack socketStack = null;
        // Settings are in seconds and are multiplied by 1000 to get milliseconds; a zero or
        // negative result, e.g. receiverTimeout 0 giving 0, falls back to the millisecond default.
        int timeout = SettingManager.getInstance().getInt("receiverTimeout", Command.Request.SE_REQUEST_TIMEOUT) * 1000;
        timeout = timeout > 0 ? timeout : Command.Request.SE_REQUEST_TIMEOUT_MILLISECONDS;
        httpStack = SolarEngineUtils.createHttpStack(2, timeout);

        // Same seconds-to-milliseconds conversion for the TCP timeout, with its own defaults.
        timeout = SettingManager.getInstance().getInt("tcpTimeout", Command.Request.SE_TCP_REQUEST_TIMEOUT_SECONDS) * 1000;
        timeout = timeout > 0 ? timeout : Command.Request.SE_TCP_REQUEST_TIMEOUT_MILLISECONDS;
        socketStack = SolarEngineUtils.createSocketStack(2, timeout);

        // With both stacks present, exactly one gets true as the second argument, chosen by
        // enableSocket; when only one stack exists it gets true whatever the setting is.
        if (socketStack != null && httpStack != null) {
            networkStackManagerBuilder = networkStackManagerBuilder.addNetworkStack(httpStack, !enableSocket);
            networkStackManagerBuilder = networkStackManagerBuilder.addNetworkStack(socketStack, enableSocket);
        } else if (socketStack != null) {
            networkStackManagerBuilder = networkStackManagerBuilder.addNetworkStack(socketStack, true);
        } else if (httpStack != null) {
            networkStackManagerBuilder = networkStackManagerBuilder.addNetworkStack(httpStack, true);
        } else {
            return null;
        }
        return networkStackManagerBuilder.build();
    }

    public static NetworkStackManager.SolarEngineStack createSocketStack(int domainType, int timeout) {
        // getDomainName's result is used without a null check, so it must return an entry for the
        // given domainType.
        DomainNameManager.DomainName useDomainName = DomainNameManager.getInstance().getDomainName(domainType);

        String dataServerDN = useDomainName.getDomainNameSocket();
        String resolveHost = useDomainName.getQuery();
        int port = useDomainName.getPort();
        // An empty socket host means no socket endpoint is configured, so no stack is built and
        // createReportStackManager falls back to the HTTP stack alone.
        if (TextUtils.isEmpty(dataServerDN)) {
            return null;
        }
        NetworkStackManager.SolarEngineStack socketStack = new NetworkStackManager.SolarEngineStack(
                new SocketStack(),
                dataServerDN,
                resolveHost,
                port);
        socketStack.setTimeout(timeout);
        return socketStack;
    }

    /**
     * Passes protocol value 1; the three-argument overload below takes the protocol from the
     * caller and is otherwise the same.
     */
    public static NetworkStackManager.SolarEngineStack createHttpStack(int domainType, int timeout) {
        DomainNameManager.DomainName useDomainName = DomainNameManager.getInstance().getDomainName(domainType);

        String dataServerDN = useDomainName.getDomainNameHttp();
        String resolveHost = useDomainName.getQuery();
        if (TextUtils.isEmpty(dataServerDN)) {
            return null;
        }
        NetworkStackManager.SolarEngineStack httpStack = new NetworkStackManager.SolarEngineStack(
                dataServerDN,
                resolveHost,
                1);
        httpStack.setTimeout(timeout);

        return httpStack;
    }

    public static NetworkStackManager.SolarEngineStack createHttpStack(int domainType, int timeout, int protocol) {
        DomainNameManager.DomainName useDomainName = DomainNameManager.getInstance().getDomainName(domainType);
        String dataServerDN = useDomainName.getDomainNameHttp();
        String resolveHost = useDomainName.getQuery();
        if (TextUtils.isEmpty(dataServerDN)) {
            return null;
        }
        NetworkStackManager.SolarEngineStack httpStack = new NetworkStackManager.SolarEngineStack(
                dataServerDN,
                resolveHost,
                protocol);
        httpStack.setTimeout(timeout);

        return httpStack;
    }

    /**
     * Returns true only for a non-null, enabled domain with a non-empty receiver domain; the
     * disabled and missing-receiver cases are logged, a null domain is not.
     */
    public static boolean checkCustomDomain(CustomDomain customDomain) {
        if (Objects.isNull(customDomain)) {
            return false;
        }

        if (!customDomain.getEnable()) {
            SolarEngineLogger.error("SolarEngineUtils", "customDomain getEnable is false");
            return false;
        }

        if (Objects.isEmpty(customDomain.getReceiverDomain())) {
            SolarEngineLogger.error("SolarEngineUtils", "receiverDomain not found !");
            return false;
        }

        return true;
    }

    /**
     * Matches on both pid and name, so the current process counts as main only when its name
     * equals the package name. A null or empty list is treated as main, but an exception during
     * the scan yields false.
     */
    public static boolean isMainProcess(List<ActivityManager.RunningAppProcessInfo> oRunningAppProcessInfos, int currentPid, String currentPackageName){
        if (oRunningAppProcessInfos == null || oRunningAppProcessInfos.isEmpty()) {
            return  true;
        }
        try {
            // 遍历进程名，寻找当前进程
            for (ActivityManager.RunningAppProcessInfo oRunningAppProcessInfo : oRunningAppProcessInfos) {
                if (oRunningAppProcessInfo.pid == currentPid && TextUtils.equals(oRunningAppProcessInfo.processName, currentPackageName)) {
                    return true;
                }
            }

        }catch (Exception oE){
            SolarEngineLogger.error("SolarEngineUtils", "isMainProcess error", oE);
        }
        return false;
    }

    /**
     * Stops at the first entry with currentPid. Falls back to currentPackageName only for a null
     * or empty list; a missing pid, an empty name or an exception gives the empty string instead.
     */
    public static String getProcessName(List<ActivityManager.RunningAppProcessInfo> oRunningAppProcessInfos, int currentPid, String currentPackageName){
        if (oRunningAppProcessInfos == null || oRunningAppProcessInfos.isEmpty()) {
            return  currentPackageName;
        }
        try {
            // 遍历进程名，寻找当前进程
            for (ActivityManager.RunningAppProcessInfo oRunningAppProcessInfo : oRunningAppProcessInfos) {
                if (oRunningAppProcessInfo.pid == currentPid) {
                    if (!TextUtils.isEmpty(oRunningAppProcessInfo.processName)) {
                        return oRunningAppProcessInfo.processName;
                    }
                    break;
                }
            }

        }catch (Exception oE){
            SolarEngineLogger.error("SolarEngineUtils", "getProcessName error", oE);
        }
        return "";
    }

    /**
     * 获取正在运行的进程列表
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningTasks(Context context)
    {
        if (context == null) {
            return null;
        }

        ActivityManager activityManager = null;
        try {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception e) {
            SolarEngineLogger.error("SolarEngineUtils", "getRunningTasks error", e);
        }

        if (activityManager == null){
            return null;
        }

        try {
            return activityManager.getRunningAppProcesses();
        } catch (Exception e) {
            SolarEngineLogger.error("SolarEngineUtils", "getRunningTasks error", e);
        }

        return null;
    }

    /**
     * 开机时刻的时间戳（毫秒）
     */
    public static long getUPT() {
        // Wall-clock time minus time since boot; e.g. a current time of 1,000,000 ms and 400,000
        // ms since boot gives 600,000. The value moves when the wall clock is changed.
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /**
     * Returns the body and an HMAC-MD5 token over the string _appkey=<key>&_ts=<ms>, or just
     * _ts=<ms> without an app key, so the token covers only these two fields and none of the
     * identifiers added later. On an exception the pair still holds the fields added so far, and
     * the token stays empty if signing had not run yet.
     */
    public static Pair<JSONObject, String> composeBody() {
        JSONObject data = new JSONObject();
        String token = "";
        StringBuilder sb = new StringBuilder();

        try {
            SolarEngine solarEngineImpl = SolarEngine.getInstance();
            Context context = solarEngineImpl.getContext();
            String currentAppKey = solarEngineImpl.getAppKey();
            if (Objects.isNotEmpty(currentAppKey)) {
                data.put("_appkey", currentAppKey);
                sb.append("_appkey=").append(currentAppKey).append("&");
            }
            data.put("_package_type", SolarEngineVersion.PACKAGE_TYPE_CODE);
            long currentTime = System.currentTimeMillis();
            // _ts is sent as a string but signed from the same currentTime value, so both carry
            // identical digits.
            data.put("_ts", String.valueOf(currentTime));
            sb.append("_ts=").append(currentTime);

            //签名
            token = SeSecurityUtils.getHmacMd5Str(sb.toString(), SeSecurityUtils.getHmacKey());

            // Device identifiers are added only when isCanReportIDs allows it; IPv6 and the user
            // agent below are added either way.
            if (SolarEngine.getInstance().isCanReportIDs()) {
                //上报GAID
                String gaId = SolarEngine.getInstance().getGaidManager().getGaid();
                if (Objects.isNotEmpty(gaId)) {
                    data.put("", gaId);
                }

                //上报Android Id
                String androidId = solarEngineImpl.getDeviceInfoManager().getAndroidID(context);
                if (Objects.isNotEmpty(androidId)) {
                    data.put("_android_id", androidId);
                }

                //获取OAID
                String oaid = OaidManager.getInstance().getOaid();
                // Unlike the other fields, _oaid is put without an emptiness check; org.json
                // removes the key instead when the value is null.
                data.put("_oaid", oaid);

                //获取IMEI
                if (!TextUtils.isEmpty("_imei")) {
                    String imei = SolarEngine.getInstance().getDeviceInfoManager().getIE(SolarEngine.getInstance().getContext());
                    if (!TextUtils.isEmpty(imei)) {
                        data.put("_imei", imei);
                    }
                }

                //获取IMEI2
                if (!TextUtils.isEmpty("_imei2")) {
                    String imei2 = SolarEngine.getInstance().getDeviceInfoManager().getIE2(SolarEngine.getInstance().getContext());
                    if (!TextUtils.isEmpty(imei2)) {
                        data.put("_imei2", imei2);
                    }
                }
            }

            //获取IPV6
            if (!TextUtils.isEmpty("_ipv6")) {
                String ipv6 = IPV6Manager.getInstance().getIPv6();
                if (!TextUtils.isEmpty(ipv6)) {
                    data.put("_ipv6", ipv6);
                }
            }

            //获取UserAgent（UA）
            data.put("_ua", solarEngineImpl.getDeviceInfoManager().getUserAgent());

        } catch (Exception e) {
            SolarEngineLogger.error("SolarEngineUtils", "composeBody Exception:" + e);
        }

        return new Pair<>(data, token);
    }

    /**
     * Copies each non-empty key of properties into event through the putter chosen by type. The
     * loop sits inside one try, so keys already copied stay when a later get or put throws. A null
     * event or properties does nothing.
     */
    public static void mergeJSON(MergeJSONType type, SolarEngineEvent event, JSONObject properties) {
        if (event == null || properties == null) {
            return;
        }
        try {
            Iterator<String> iterator = properties.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                Object value = properties.get(key);
                switch (type) {
                    case PROPERTY:
                        event.putProperty(key, value);
                        break;
                    case CUSTOM_PROPERTY:
                        event.putPropertyCustom(key, value);
                        break;
                    case EVENT_PROPERTY:
                        event.putPropertyEvent(key, value);
                        break;
                    default:
                        SolarEngineLogger.error("SolarEngineUtils", "mergeJSON type error");
                        return;
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error("SolarEngineUtils", "mergeJSON error", e);
        }
    }

    /**
     * Selects which event putter mergeJSON uses.
     */
    public enum MergeJSONType {
        PROPERTY,
        CUSTOM_PROPERTY,
        EVENT_PROPERTY
    }

    /**
     * Only on API 28 and above in non-debug builds; Android requires the suffix to be set before
     * the process first uses WebView, and processes must not share one WebView data directory, so
     * each needs its own suffix.
     */
    public static void fixWebViewDataDirectoryBug(boolean isDebug, String suffix) {
        // 版本号不低于 P
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && !isDebug) {
            try {
                WebView.setDataDirectorySuffix(suffix);
            } catch (Exception exception) {
                SolarEngineLogger.debug("SolarEngineUtils", "setDataDirectorySuffix  Exception: ", exception);
            }
        }
    }

    /**
     * Reads both click IDs before building the JSON and adds each only when non-empty, so the
     * result may be an empty object; it is null only if a put throws JSONException.
     */
    public static JSONObject buildChannelAttributionIdList(Context context) {
        JSONObject attributionIdList = null;
        String tencentAttributionID = GDTClickIDReader.get(context);
        String baiduAttributionID = BaiduClickIDReader.get(context);
        try {
            attributionIdList = new JSONObject();
            if (!TextUtils.isEmpty(tencentAttributionID)) {
                attributionIdList.put("tx_attribution_id", tencentAttributionID);
            }
            if (!TextUtils.isEmpty(baiduAttributionID)) {
                attributionIdList.put("bd_attribution_id", baiduAttributionID);
            }
        } catch (JSONException e) {
            attributionIdList = null;
        }
        return attributionIdList;
    }

}
