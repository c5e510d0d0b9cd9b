package com.brilavan.core.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 helpers.
 */
public class Base64Util {

    /**
     * Standard Base64 (with padding, no line breaks) of the UTF-8 bytes of the text.
     */
    public static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
