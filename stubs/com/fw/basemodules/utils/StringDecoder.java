package com.fw.basemodules.utils;

/**
 * Stand-in for the base modules' string decoder. It does NOT decode: it returns its input
 * unchanged, so hidden strings stay as written.
 */
public class StringDecoder {

    public static String decode(String text, String charset) {
        return text;
    }
}
