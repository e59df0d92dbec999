/*
 * Settings of one event library: report decorator, event listener, batch size, polling interval,
 * retry limit and the request queue uploads go through. Unset values take the defaults in Common;
 * the decorator defaults to an unsigned ReportDecorate because Global dereferences it.
 */
package com.reyun.solar.engine.report;

import com.reyun.solar.engine.network.RequestQueue;

public class TrackConfig {
    public final Decorate decorate;
    public final EventLibraryEventListener eventListener;
    public final int maxReportTimeout;
    public final int maxReportEventSize;
    public final int retryCount;
    /**
     * Mutable: Global fills it with the common queue when the builder was given none.
     */
    public RequestQueue requestQueue;

    public TrackConfig(Builder builder) {
        this.decorate = builder.decorate == null ? new ReportDecorate(false) : builder.decorate;
        this.eventListener = builder.eventListener;
        this.maxReportTimeout = builder.maxReportTimeout;
        this.maxReportEventSize = builder.maxReportEventSize;
        this.retryCount = builder.retryCount;
        this.requestQueue = builder.requestQueue;
    }

    public static class Builder {
        public Decorate decorate;
        public EventLibraryEventListener eventListener;
        public int maxReportTimeout = Common.REPORT_MAX_TIMEOUT_DEFAULT;
        public int maxReportEventSize = Common.REPORT_MAX_EVENT_SIZE_DEFAULT;
        public int retryCount = Common.REPORT_RETRY_COUNT;
        public RequestQueue requestQueue;

        public Builder withDecorate(Decorate decorate) {
            this.decorate = decorate;
            return this;
        }

        public Builder withEventListener(EventLibraryEventListener eventListener) {
            this.eventListener = eventListener;
            return this;
        }

        public Builder withMaxReportTimeout(int maxReportTimeout) {
            this.maxReportTimeout = maxReportTimeout;
            return this;
        }

        public Builder withReportMaxEventSize(int maxReportEventSize) {
            this.maxReportEventSize = maxReportEventSize;
            return this;
        }

        public Builder withMaxRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder withRequestQueue(RequestQueue requestQueue) {
            this.requestQueue = requestQueue;
            return this;
        }

        public TrackConfig build() {
            return new TrackConfig(this);
        }
    }
}
