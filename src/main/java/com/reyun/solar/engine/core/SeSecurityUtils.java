/*
 * Returns fixed key strings and computes HMAC-MD5 digests as lowercase hex text.
 */
package com.reyun.solar.engine.core;

import com.reyun.solar.engine.utils.SolarEngineLogger;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class SeSecurityUtils {

    public static final String TAG = "SeSecurityUtils";

    public static String getKey() {
        return "YOUR_KEY";
    }

    public static String getHmacKey() {
        return "YOUR_HMAC_KEY";
    }

    /**
     * The key is encoded as UTF-8 and the content as US-ASCII, so non-ASCII content characters
     * become '?' before hashing. It returns null if the algorithm is missing or the key is
     * rejected.
     */
    public static String getHmacMd5Str(String content, String key) {
        String hmacMd5 = null;
        try {
            SecretKey secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(secretKey);
            final byte[] hmacMd5Bytes = mac.doFinal(content.getBytes(StandardCharsets.US_ASCII));
            final StringBuilder builder = new StringBuilder();
            // Each byte gives two hex characters, so the 16-byte MD5 result is 32 characters. For
            // example, byte -1 is masked to 255 and gives "ff". Byte 10 gives "a" and is padded to
            // "0a".
            for (byte b : hmacMd5Bytes) {
                final String digit = Integer.toHexString(0xFF & b);
                if (digit.length() == 1) {
                    builder.append('0');
                }
                builder.append(digit);
            }
            hmacMd5 = builder.toString();
        } catch (InvalidKeyException | NoSuchAlgorithmException e) {
            SolarEngineLogger.error(TAG, "get h mac failed");
        }
        return hmacMd5;
    }

}
