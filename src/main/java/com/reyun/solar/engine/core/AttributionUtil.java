/*
 * Builds the attribution request body and its signature in one pass. The signed text covers the
 * app key, the distinct id and its type when an id exists, and a millisecond timestamp, and it is
 * hashed with HMAC-MD5. Device identifiers are added to the body afterwards, only when ID
 * reporting is allowed, and they are not part of the signature.
 */
package com.reyun.solar.engine.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.reyun.solar.engine.SolarEngineVersion;
import com.reyun.solar.engine.identifier.oaid.OaidManager;
import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import org.json.JSONObject;

public class AttributionUtil {
    public static Pair<JSONObject, String> composeBody() {
        JSONObject body = new JSONObject();
        String si = "";
        try {
            // Example of the signed text: _appkey=K&_distinct_id=D&_distinct_id_type=1&_ts=123,
            // with the keys joined by & in this fixed order and no & after the timestamp.
            StringBuilder sig = new StringBuilder();
            SolarEngine solarEngine = SolarEngine.getInstance();
            Context context = solarEngine.getContext();
            String appKey = solarEngine.getAppKey();

            body.put("_appkey", appKey);
            body.put("_package_type", SolarEngineVersion.PACKAGE_TYPE_CODE);
            sig.append("_appkey=").append(appKey).append("&");

            String distinctId = solarEngine.getDistinctIDManager().getDistinctID();
            int distinctIdType = solarEngine.getDistinctIDManager().getDistinctIDType();
            if (!TextUtils.isEmpty(distinctId)) {
                body.put("_distinct_id", distinctId);
                // The signed text uses the trimmed id while the body keeps it unchanged, so an id
                // with surrounding spaces is signed in a different form from the one that is sent.
                sig.append("_distinct_id=").append(distinctId.trim()).append("&");

                body.put("_distinct_id_type", String.valueOf(distinctIdType));
                sig.append("_distinct_id_type=").append(distinctIdType).append("&");
            }
            long ts = System.currentTimeMillis();
            // The same timestamp value goes into both the body and the signature, and the body
            // holds it as a string.
            body.put("_ts", String.valueOf(ts));
            sig.append("_ts=").append(ts);
            // 对拼接的参数做HmacMD5签名
            si = SeSecurityUtils.getHmacMd5Str(new String(sig), SeSecurityUtils.getHmacKey());

            // The identifiers below are added after the signature is computed, so they are not
            // covered by it; empty values are skipped.
            if (SolarEngine.getInstance().isCanReportIDs()) {
                String gaid = solarEngine.getGaidManager().getGaid();
                if (Objects.isNotEmpty(gaid)) {
                    body.put("", gaid);
                }
                String androidID = solarEngine.getDeviceInfoManager().getAndroidID(context);
                if (Objects.isNotEmpty(androidID)) {
                    body.put("_android_id", androidID);
                }
                String oaid = OaidManager.getInstance().getOaid();
                if (Objects.isNotEmpty(oaid)) {
                    body.put("_oaid", oaid);
                }
                if (!TextUtils.isEmpty("_imei")) {
                    String ie = SolarEngine.getInstance().getDeviceInfoManager().getIE(SolarEngine.getInstance().getContext());
                    if (!TextUtils.isEmpty(ie)) {
                        body.put("_imei", ie);
                    }
                }
                if (!TextUtils.isEmpty("_imei2")) {
                    String ie2 = SolarEngine.getInstance().getDeviceInfoManager().getIE2(SolarEngine.getInstance().getContext());
                    if (!TextUtils.isEmpty(ie2)) {
                        body.put("_imei2", ie2);
                    }
                }
            }
        } catch (Exception e) {
            // On any exception, the partly filled body is still returned along with whatever si
            // was reached, which is empty if signing did not finish, so a caller can get a body
            // without a signature.
            SolarEngineLogger.error("Attribution", "composeBody Exception:", e);
        }
        return new Pair<>(body, si);
    }
}
