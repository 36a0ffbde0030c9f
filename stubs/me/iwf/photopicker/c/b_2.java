package me.iwf.photopicker.c;

import me.iwf.photopicker.b.a_2;

/**
 * Stand-in for the photo picker's item check listener (obfuscated name kept): false vetoes the
 * toggle; selectedCount is the count the toggle would give.
 */
public interface b_2 {
    boolean a(int position, a_2 photo, int selectedCount);
}
