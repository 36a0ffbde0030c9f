package west.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one recommended item: a name, an image, a count of new entries and
 * its course page.
 */
public class FeedItem {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("newCount")
    private int newCount;
    @SerializedName("url")
    private String url;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getNewCount() {
        return newCount;
    }

    /**
     * The course page, opened in Robin.
     */
    public String getUrl() {
        return url;
    }
}
