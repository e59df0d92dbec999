/*
 * Runs ReportManager's scheduled work on the manager's own looper thread by mapping message codes
 * to init, report, clean and restore.
 */
package com.reyun.solar.engine.report;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ReportManagerHandler extends Handler {
    public static final int MESSAGE_INIT = 1000;
    /**
     * Re-sent by report and resumeTimerReport, so it keeps firing periodically while the app is in
     * the foreground.
     */
    public static final int MESSAGE_REPORT_TIMER_CHECK = 1001;
    public static final int MESSAGE_REPORT_CLEAN = 1002;
    public static final int MESSAGE_CHECK_NOT_READY_EVENTS = 1003;

    public final ReportManager reportManager;

    public ReportManagerHandler(Looper looper, ReportManager reportManager) {
        super(looper);
        this.reportManager = reportManager;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // The base dispatch runs first, so posted Runnables and handleMessage still work; the what
        // code is then matched here, and unknown codes do nothing.
        super.dispatchMessage(msg);
        switch (msg.what) {
            case MESSAGE_INIT:
                reportManager.init();
                break;
            case MESSAGE_REPORT_TIMER_CHECK:
                reportManager.report();
                break;
            case MESSAGE_REPORT_CLEAN:
                reportManager.clean();
                break;
            case MESSAGE_CHECK_NOT_READY_EVENTS:
                reportManager.restore();
                break;
            default:
                break;
        }
    }
}
