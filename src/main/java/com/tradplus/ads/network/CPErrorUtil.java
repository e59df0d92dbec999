/*
 * Turns crosspro CPError results and raw integer error codes into new TPError objects, each with a
 * fixed explanatory text plus the original code and message.
 */
package com.tradplus.ads.network;

import com.tradplus.ads.base.common.TPError;
import com.tradplus.crosspro.network.base.CPError;
import com.tradplus.crosspro.network.base.CPErrorCode;

public class CPErrorUtil {

    public static TPError getTradPlusErrorCode(CPError cpError) {
        TPError targetError = new TPError();
        // Only the timeout and no-ad codes get specific text; every other code gets the generic
        // one.
        switch (cpError.getCode()) {
            case CPErrorCode.timeOutError:
                targetError.setTpErrorCode("Third-party network failed to respond in a timely manner.");
                break;
            case CPErrorCode.noADError:
                targetError.setTpErrorCode("Third-party network failed to provide an ad.");
                break;
            default:
                targetError.setTpErrorCode("Unspecified error.");
                break;

        }
        // Concatenation stores the numeric code as a decimal string, so a code of 3 becomes "3".
        targetError.setErrorCode("" + cpError.getCode());
        targetError.setErrorMessage(cpError.getDesc());
        return targetError;
    }

    public static TPError getErrorCode(int errorCode, String msg) {
        // This description stays the same for every errorCode passed in.
        TPError targetError = new TPError("Can not init config data.");
        targetError.setErrorCode(TPError.parseErrorCode(errorCode));
        targetError.setErrorMessage(msg);
        return targetError;
    }

}
