// Stand-in for the payment SDK (com.swwx.paymax): the result of a payment.
package com.swwx.paymax;

public class PayResult {
    public int code;
    public String msg;

    public PayResult(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "PayResult{code=" + code + ", msg=" + msg + "}";
    }
}
