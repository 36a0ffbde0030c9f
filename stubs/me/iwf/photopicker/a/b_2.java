package me.iwf.photopicker.a;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.b.a_2;

/**
 * Stand-in for the photo picker's selectable adapter base (obfuscated name kept): folders, the
 * selected paths, and the current folder's photos.
 */
public abstract class b_2<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The folders.
     */
    protected List<me.iwf.photopicker.b.b_2> a = new ArrayList<>();
    /**
     * The selected paths.
     */
    protected List<String> b = new ArrayList<>();

    public int currentDirectoryIndex = 0;

    /**
     * The current folder's photos.
     */
    public List<a_2> c() {
        return a.get(currentDirectoryIndex).c();
    }

    /**
     * Whether the photo is selected.
     */
    public boolean a(a_2 photo) {
        return b.contains(photo.c());
    }

    /**
     * Toggles the photo's selection; returns whether it is now selected.
     */
    public boolean b(a_2 photo) {
        if (b.remove(photo.c())) {
            return false;
        }
        b.add(photo.c());
        return true;
    }

    /**
     * Clears the selection.
     */
    public void b() {
        b.clear();
    }

    /**
     * The selected paths.
     */
    public List<String> e() {
        return b;
    }

    /**
     * A new list of the current folder's paths (position is the clicked one).
     */
    public ArrayList<String> b(int position) {
        ArrayList<String> paths = new ArrayList<>();
        for (a_2 photo : c()) {
            paths.add(photo.c());
        }
        return paths;
    }
}
