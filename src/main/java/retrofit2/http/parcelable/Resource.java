package retrofit2.http.parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A background from the server list; the cover image is the background itself.
 */
public class Resource {
    @SerializedName("id")
    private long id;
    @SerializedName("coverImageUrl")
    private String coverImageUrl;

    public long getId() {
        return id;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }
}
