package me.iwf.photopicker.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the photo picker's photo folder (obfuscated name kept): its photos and cover path.
 */
public class b_2 {

    private List<a_2> photos = new ArrayList<>();
    private String coverPath;

    public b_2() {
    }

    /**
     * The photos.
     */
    public List<a_2> c() {
        return photos;
    }

    /**
     * A new list of the photos' paths.
     */
    public List<String> d() {
        List<String> paths = new ArrayList<>(photos.size());
        for (a_2 photo : photos) {
            paths.add(photo.c());
        }
        return paths;
    }

    /**
     * Adds a photo.
     */
    public void a(a_2 photo) {
        photos.add(photo);
    }

    /**
     * Replaces the photos; null leaves none.
     */
    public void a(List<a_2> photos) {
        this.photos = photos == null ? new ArrayList<a_2>() : photos;
    }

    /**
     * Sets the cover path.
     */
    public void b(String coverPath) {
        this.coverPath = coverPath;
    }
}
