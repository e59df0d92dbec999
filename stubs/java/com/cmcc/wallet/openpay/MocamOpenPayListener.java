// Stand-in for the wallet SDK (com.cmcc.wallet.openpay): the result listener.
package com.cmcc.wallet.openpay;

public interface MocamOpenPayListener {
    void onMocamPayResponse(int statusCode, String msg, String json);
}
