/*
 * Reads a Baidu click ID, the "bd_vid" value, that is embedded in the installed APK, and caches it
 * in shared preferences under "baidu_campaign_id". get returns a non-empty cached value if there
 * is one. Otherwise it resolves the APK path and reads a payload string from the file through
 * PayloadReader. It then removes quote and hash characters, Base64-decodes the payload and parses
 * it as JSON. A missing path, an empty payload or a parse failure each give an empty string.
 */
package com.reyun.solar.engine.identifier.clickId.baidu;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.reyun.solar.engine.utils.DebugAssert;
import com.reyun.solar.engine.utils.SharedPreferenceManager;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.io.File;

import org.json.JSONObject;

/**
 * 百度点击信息识别类
 * */
public final class BaiduClickIDReader {
    public static String getRaw(File apkFile)
    {
        // Passes the APK file and a fixed numeric key to PayloadReader, and returns its string
        // unchanged.
        return PayloadReader.getString(apkFile, 1896449981);
    }
    /**
     * A null context makes getApplicationInfo throw. The exception is logged and null is returned,
     * which get treats as an empty path.
     */
    public static String getApkPath(Context context){
        String apkPath = null;
        try
        {
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (appInfo == null) {
                return null;
            }
            apkPath = appInfo.sourceDir;
        }
        catch (Exception e)
        {
            SolarEngineLogger.warn( "BaiduClickIDReader" + "异常", e.getMessage());
        }
        return apkPath;
    }

    //获取百度点击信息
    public static String get(Context context) {
        // Only a non-empty cached value ends the call early, so an empty stored value causes the
        // APK to be read again.
        String cachedStr = SharedPreferenceManager.getInstance().getString("baidu_campaign_id", null);
        SolarEngineLogger.debug("BaiduClickIDReader", "cached Baidu campaignID: " + cachedStr);
        if (!TextUtils.isEmpty(cachedStr)) {
            return cachedStr;
        }
        String campaignId = "";
        String payload = "";

        String apkPath = getApkPath(context);
        if (TextUtils.isEmpty(apkPath)) {
            DebugAssert.emit("apkPath is null");
            return "";
        }

        if (!TextUtils.isEmpty(apkPath)) {
            payload = getRaw(new File(apkPath));
        }
        if (!TextUtils.isEmpty(payload)) {
            payload = payload.replaceAll("\"", "");
            payload = payload.replaceAll("#", "");
        }

        try
        {
            if (TextUtils.isEmpty(payload)) {
                return "";
            }

            byte[] buff = payload.getBytes();

            String decodeStr = new String(Base64.decode(buff, Base64.NO_WRAP));

            JSONObject baiduJsonObj = new JSONObject(decodeStr);
            // If the JSON has no bd_vid, the method returns an empty string and caches nothing, so
            // the next call reads the APK again.
            if (baiduJsonObj.has("bd_vid"))
            {
                campaignId = baiduJsonObj.optString("bd_vid", "");
                SolarEngineLogger.debug("BaiduClickIDReader", "BaiduAction.getCampaignID() = " + campaignId);
                SharedPreferenceManager.getInstance().putString("baidu_campaign_id", campaignId);
            }
            return campaignId;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }
}
