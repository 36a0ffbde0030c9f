package west.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one recommended item: a name, an image and a count of new entries.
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
}
