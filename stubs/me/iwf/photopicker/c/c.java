package me.iwf.photopicker.c;

import java.util.ArrayList;

/**
 * Stand-in for the photo picker's photo click listener (obfuscated name kept).
 */
public interface c {
    void a(int position, String path, boolean checked, boolean selectMode, ArrayList<String> paths);
}
