/*
 * Gson-mapped response whose "data" object holds feed items under "list" and topics under "topic".
 */
package west.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendResponse {
    @SerializedName("data")
    private RecommendData data;

    public RecommendData getData() {
        return data;
    }

    public static class RecommendData {
        @SerializedName("list")
        private List<FeedItem> list;
        @SerializedName("topic")
        private List<TopicItem> topics;

        public List<FeedItem> getList() {
            return list;
        }

        public List<TopicItem> getTopics() {
            return topics;
        }
    }
}
