package com.lorlenix.wygamesdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The request body and its signature: the body is the UTF-8 text of the json, the "sign" header
 * the lowercase hex SHA-256 of exactly those bytes.
 */
public class RequestCodec {
    public static byte[] encode(String json) {
        return json.getBytes(StandardCharsets.UTF_8);
    }

    public static String sign(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has SHA-256
            throw new IllegalStateException(e);
        }
    }
}
