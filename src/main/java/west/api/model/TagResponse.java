/*
 * Gson-mapped response carrying one tag string at data.tag.
 */
package west.api.model;

import com.google.gson.annotations.SerializedName;

public class TagResponse {
    @SerializedName("data")
    private TagData data;

    public TagData getData() {
        return data;
    }

    public static class TagData {
        @SerializedName("tag")
        private String tag;

        /**
         * Returns null when the JSON has no "tag" field.
         */
        public String getTag() {
            return tag;
        }
    }
}
