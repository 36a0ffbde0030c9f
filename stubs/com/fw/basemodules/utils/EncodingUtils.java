package com.fw.basemodules.utils;

/**
 * Stand-in for the base modules' encoding helper. It does NOT decode or encode: decode returns its
 * input unchanged, encode returns the bytes as text unchanged.
 */
public class EncodingUtils {

    public static String decode(String text, String charset) {
        return text;
    }

    public static String encode(byte[] data) {
        return new String(data);
    }
}
