/*
 * Receives each report batch's outcome: success, or failure with a code and message.
 */
package com.reyun.solar.engine.report;

public interface ReportListener {
    void onSuccess(ReportMessage message);

    void onFail(ReportMessage message, int errorCode, String errorMsg);
}
