package retrofit2.http.parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One photo slot of a template: its size, its center on the template image and its rotation in
 * degrees, all in template pixels.
 */
public class LayerObj {
    @SerializedName("width")
    private int width;
    @SerializedName("height")
    private int height;
    @SerializedName("centerX")
    private int centerX;
    @SerializedName("centerY")
    private int centerY;
    @SerializedName("degree")
    private int degree;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCenterX() {
        return centerX;
    }

    public int getCenterY() {
        return centerY;
    }

    public int getDegree() {
        return degree;
    }
}
