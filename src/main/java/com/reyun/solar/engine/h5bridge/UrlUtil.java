/*
 * Extracts the funcName query value from a URL, returning "" when the URL cannot be parsed or the
 * parameter is absent.
 */
package com.reyun.solar.engine.h5bridge;

import com.reyun.solar.engine.utils.Objects;
import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.net.URI;

public final class UrlUtil {

    public static final String TAG = "UrlUtil";

    // 从url的query中取出funcName参数的值
    public static String analysisUrl(String url) {
        try {
            URI uri = new URI(url);
            String query = uri.getQuery();
            if (Objects.isNotNull(query)) {
                String[] params = query.split("&");
                for (String param : params) {
                    // Splits on every "=", so "funcName=a=b" gives three parts and is skipped; the
                    // first pair with exactly two parts wins, and getQuery has already decoded the
                    // text.
                    String[] keyValue = param.split("=");
                    if (keyValue.length == 2 && keyValue[0].equals("funcName")) {
                        return keyValue[1];
                    }
                }
            }
        } catch (Exception e) {
            SolarEngineLogger.error(TAG, "analysisUrl err", e);
        }
        return "";
    }
}
