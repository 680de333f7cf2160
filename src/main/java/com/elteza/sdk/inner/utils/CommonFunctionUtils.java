package com.elteza.sdk.inner.utils;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonFunctionUtils {

    /**
     * The sign of a server call: the MD5, in 32 hex digits, of the service, the app id, the data
     * as sent and the app key.
     */
    public static String getSignString(String service, String appId, String appKey, JSONObject param) {
        try {
            // param is joined through its toString, so its key order and escaping must match the
            // body actually sent, or the server's sign won't match.
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((service + appId + param + appKey).getBytes(StandardCharsets.UTF_8));
            // %032x keeps the leading zeros BigInteger drops: a digest starting 0x0f still gives
            // 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
