package me.iwf.photopicker.c;

import me.iwf.photopicker.b.b_2;

/**
 * Stand-in for the photo picker's folder click listener (obfuscated name kept).
 */
public interface a_2 {
    void a(int position, String path, b_2 folder);
}
