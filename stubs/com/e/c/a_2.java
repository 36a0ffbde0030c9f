package com.e.c;

import android.view.View;

/**
 * Stand-in for the view-property helper (NineOldAndroids style, obfuscated name kept), handing on
 * to the platform's View properties.
 */
public class a_2 {

    /**
     * Sets the vertical translation.
     */
    public static void j(View view, float value) {
        view.setTranslationY(value);
    }
}
