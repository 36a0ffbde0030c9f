/*
 * Gson-mapped response that holds a single Post under the JSON key "data".
 */
package west.api.model;

import com.google.gson.annotations.SerializedName;

import retrofit2.http.parcelable.Post;

public class PostResponse {
    @SerializedName("data")
    private Post data;

    public Post getData() {
        return data;
    }
}
