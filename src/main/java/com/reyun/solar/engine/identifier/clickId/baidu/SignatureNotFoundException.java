/*
 * Checked exception that PayloadReader.getAll catches and logs, turning it into a null result.
 */
package com.reyun.solar.engine.identifier.clickId.baidu;

public class SignatureNotFoundException extends Exception {
    public static final long serialVersionUID = 1L;

    public SignatureNotFoundException(String message) {
        super(message);
    }

}
