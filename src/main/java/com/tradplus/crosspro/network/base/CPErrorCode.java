/*
 * String codes for the kinds of cross-promotion failure, and get, which wraps a code and a
 * description in a new CPError.
 */
package com.tradplus.crosspro.network.base;

public class CPErrorCode {
    public static final String timeOutError = "201";
    public static final String noADError = "301";
    public static final String videoLoadError = "401";
    public static final String videoPlayError = "402";
    public static final String exception = "-9999";

    public static CPError get(String code, String desc) {
        return new CPError(code, desc);
    }
}
