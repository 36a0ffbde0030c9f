/*
 * Gson-mapped result whose "data" object holds an int under "total" and a list of Template under
 * "lists".
 */
package west.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.http.parcelable.Template;

public class TemplateListResponse {
    @SerializedName("data")
    private TemplateListData data;

    public TemplateListData getData() {
        return data;
    }

    public static class TemplateListData {
        @SerializedName("total")
        private int total;
        @SerializedName("lists")
        private List<Template> lists;

        public List<Template> getLists() {
            return lists;
        }

        public int getTotal() {
            return total;
        }
    }
}
