package me.iwf.photopicker.b;

/**
 * Stand-in for the photo picker's photo item (obfuscated name kept): id, path, and the row type
 * (1 = photo) and title that the app's grids read.
 */
public class a_2 {

    private final int id;
    private final String path;
    private final int type;
    private final String title;

    public a_2(int id, String path) {
        this(id, path, 1, null);
    }

    public a_2(int id, String path, int type, String title) {
        this.id = id;
        this.path = path;
        this.type = type;
        this.title = title;
    }

    /**
     * The title (of a title row).
     */
    public String a() {
        return title;
    }

    /**
     * The row type, 1 for a photo.
     */
    public int b() {
        return type;
    }

    /**
     * The path.
     */
    public String c() {
        return path;
    }
}
