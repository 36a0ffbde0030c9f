package me.iwf.photopicker.c;

import android.view.View;

/**
 * Stand-in for the photo picker's item long-click listener (obfuscated name kept).
 */
public interface d {
    void a(int position, String path, boolean selected, View view);
}
