/*
 * Gson-mapped topic detail. Its "data" object holds the TopicItem under "topic" and a list of
 * sections under "lists". Each section has a numeric type, a title, an image URL and its own list
 * of Post.
 */
package west.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import retrofit2.http.parcelable.Post;

public class TopicDetailResponse {
    @SerializedName("data")
    private TopicDetailData data;

    public TopicDetailData getData() {
        return data;
    }

    public static class TopicDetailData {
        @SerializedName("topic")
        private TopicItem topic;
        @SerializedName("lists")
        private List<TopicSection> lists;

        public TopicItem getTopic() {
            return topic;
        }

        public List<TopicSection> getLists() {
            return lists;
        }

        public static class TopicSection {
            @SerializedName("type")
            private int type;
            @SerializedName("title")
            private String title;
            @SerializedName("imageUrl")
            private String imageUrl;
            @SerializedName("posts")
            private List<Post> posts;

            public int getType() {
                return type;
            }

            public String getTitle() {
                return title;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public List<Post> getPosts() {
                return posts;
            }
        }
    }
}
