/*
 * Reads the active network from ConnectivityManager, turns it into one NetState code, and gates
 * uploads on that code. getNetState is the only place the code is computed. isCanReportingEvent
 * filters on it, and getNetworkConnectionState and networkType return it as text. Nothing is
 * cached, so every call reads the system service again.
 */
package com.reyun.solar.engine.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.core.SolarEngine;
import com.reyun.solar.engine.utils.store.Util;

/**
 * Reads the active network and decides whether events may be uploaded on it. Network states are
 * the Command.NetState codes: 0 not connected, -1 unknown because the state could not be read,
 * 1 connected on an unknown type, 2 to 5 the mobile generation, 6 IWLAN and 9 Wi-Fi.
 */
public final class NetworkManager {

    public static final String TAG = "NetworkManager";

    private NetworkManager() {
    }

    /**
     * Uploads need a connection. On 2G they also need SolarEngineConfig's 2G reporting switch,
     * which is off by default. When the state cannot be read the upload is attempted.
     */
    public static boolean isCanReportingEvent(Context context) {
        int netState = getNetState(context);
        // Only a confirmed lack of connection blocks the upload. An unreadable state (-1) falls
        // through to true.
        if (netState == Command.NetState.UNCONNECTED) {
            SolarEngineLogger.debug(TAG, Command.NetState.NETWORK_CAN_NOT_USE + ": " + Command.ErrorMessage.NO_NETWORK);
            return false;
        }
        if (netState == Command.NetState.NETWORK_2G) {
            // With no config yet, 2G uploads are refused.
            SolarEngineConfig config = SolarEngine.getInstance().getConfig();
            return config != null && config.isEnable2GReporting();
        }
        return true;
    }

    /**
     * The NetState code as text, as events carry it in _network_type.
     */
    public static String getNetworkConnectionState(Context context) {
        return String.valueOf(getNetState(context));
    }

    /**
     * Same result as getNetworkConnectionState; Wi-Fi, for example, gives "9".
     */
    public static String networkType(Context context) {
        return getNetworkConnectionState(context);
    }

    private static int getNetState(Context context) {
        // A null context reports the state as unknown, not as unconnected, so the caller still
        // attempts the upload.
        if (Objects.isNull(context)) {
            return Command.NetState.UNKNOWN_NETWORK;
        }
        // The state cannot be read without the ACCESS_NETWORK_STATE permission.
        if (!Util.checkHasPermission(context, Command.Permission.P_ACCESS_NETWORK_STATE)) {
            SolarEngineLogger.warn(TAG, Command.DebugMessage.DEBUG_MESSAGE_NETWORK_STATE);
            return Command.NetState.UNKNOWN_NETWORK;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is handled like having no active network, which gives
            // unconnected.
            NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isConnected()) {
                return Command.NetState.UNCONNECTED;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return Command.NetState.WIFI;
            }
            if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return getMobileNetState(networkInfo.getSubtype());
            }
            // Connected types other than Wi-Fi and mobile, such as Ethernet, give 1.
            return Command.NetState.UNKNOWN;
        } catch (Exception e) {
            // Any failure while reading, for example a SecurityException, gives -1 so the upload
            // is still attempted.
            SolarEngineLogger.error(TAG, "getNetState error", e);
            return Command.NetState.UNKNOWN_NETWORK;
        }
    }

    private static int getMobileNetState(int subtype) {
        // Maps the TelephonyManager subtype to a generation. For example, LTE gives the 4G code
        // and EDGE the 2G code, which isCanReportingEvent blocks unless 2G reporting is on.
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return Command.NetState.NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return Command.NetState.NETWORK_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return Command.NetState.NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return Command.NetState.NETWORK_5G;
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return Command.NetState.I_WLAN;
            // Subtypes not listed above, including NETWORK_TYPE_UNKNOWN, give 1, connected on an
            // unknown type.
            default:
                return Command.NetState.UNKNOWN;
        }
    }
}
