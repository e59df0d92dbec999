/*
 * Builds one debug line per public API call: the API name, then its parameters in parentheses as
 * formatted by ParamBuilder.toString, so a call made without a builder prints empty parentheses,
 * such as "init()".
 */
package com.reyun.solar.engine.utils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Debug log of the public API calls, such as "api invoked: setChannel(channel=store)".
 */
public final class OpenApiLogger {

    private OpenApiLogger() {
    }

    public static void apiInvokedLog(String tag, String api) {
        apiInvokedLog(tag, api, null);
    }

    public static void apiInvokedLog(String tag, String api, ParamBuilder paramBuilder) {
        SolarEngineLogger.debug(tag, "api invoked: " + api + "(" + (paramBuilder == null ? "" : paramBuilder) + ")");
    }

    /**
     * Named parameters of one call, printed in the order they were added.
     */
    public static class ParamBuilder {

        /**
         * A LinkedHashMap keeps insertion order, and adding a name again replaces its value but
         * keeps its first position.
         */
        public final Map<String, Object> params = new LinkedHashMap<>();

        public ParamBuilder add(String name, Object value) {
            params.put(name, value);
            return this;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The separator goes only between entries, so adding a=1 and then b=2 prints "a=1,
                // b=2" with no leading comma.
                if (builder.length() > 0) {
                    builder.append(", ");
                }
                builder.append(entry.getKey()).append('=').append(entry.getValue());
            }
            return builder.toString();
        }
    }
}
