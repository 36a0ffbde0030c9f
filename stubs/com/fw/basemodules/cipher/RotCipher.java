package com.fw.basemodules.cipher;

/**
 * Stand-in for the base modules' rotation cipher. It does NOT rotate: it returns its input
 * unchanged.
 */
public class RotCipher {

    public static String rotate(String text, int shift) {
        return text;
    }
}
