/*
 * Gson-mapped topic header: a title, a view count, two image URLs and an end date kept as the raw
 * JSON string.
 */
package west.api.model;

import com.google.gson.annotations.SerializedName;

public class TopicItem {
    @SerializedName("title")
    private String title;
    @SerializedName("views")
    private long views;
    @SerializedName("headImageUrl")
    private String headImageUrl;
    @SerializedName("bgImageUrl")
    private String bgImageUrl;
    @SerializedName("endDate")
    private String endDate;

    public String getTitle() {
        return title;
    }

    public long getViews() {
        return views;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public String getEndDate() {
        return endDate;
    }
}
