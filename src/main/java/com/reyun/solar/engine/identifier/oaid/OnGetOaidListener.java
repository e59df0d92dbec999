/*
 * Receives an OAID lookup's outcome: a result object or failure text.
 */
package com.reyun.solar.engine.identifier.oaid;

public interface OnGetOaidListener {

    void onGetSuccess(OaidInfo oaidInfo);

    void onGetFailed(String errMsg);
}
