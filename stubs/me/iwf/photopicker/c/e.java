package me.iwf.photopicker.c;

import android.view.View;

/**
 * Stand-in for the photo picker's item click listener (obfuscated name kept).
 */
public interface e {
    void a(View view, int position, boolean showCamera);
}
