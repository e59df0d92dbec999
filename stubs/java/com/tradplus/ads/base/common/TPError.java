/* Stand-in for the mediation host's error: a host error text plus the network's code and message. */
package com.tradplus.ads.base.common;

public class TPError {
    private String tpErrorCode;
    private String errorCode;
    private String errorMessage;

    public TPError() {
    }

    public TPError(String tpErrorCode) {
        this.tpErrorCode = tpErrorCode;
    }

    public static String parseErrorCode(int code) {
        return String.valueOf(code);
    }

    public String getTpErrorCode() { return tpErrorCode; }
    public void setTpErrorCode(String tpErrorCode) { this.tpErrorCode = tpErrorCode; }
    public String getErrorCode() { return errorCode; }
    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }
    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }

    @Override
    public String toString() {
        return "TPError{" + tpErrorCode + ", code=" + errorCode + ", msg=" + errorMessage + "}";
    }
}
