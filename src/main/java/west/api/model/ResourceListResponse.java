/*
 * Gson-mapped result whose "data" object holds an int under "total" and a list of Resource under
 * "lists".
 */
package west.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.http.parcelable.Resource;

public class ResourceListResponse {
    @SerializedName("data")
    private ResourceListData data;

    public ResourceListData getData() {
        return data;
    }

    public static class ResourceListData {
        @SerializedName("total")
        private int total;
        @SerializedName("lists")
        private List<Resource> lists;

        public int getTotal() {
            return total;
        }

        public List<Resource> getLists() {
            return lists;
        }
    }
}
