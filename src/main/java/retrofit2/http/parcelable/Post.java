/*
 * Carries one post's data between JSON and Android parcels. Gson fills the private fields by their
 * serialized names, and the getters and setters expose them. writeToParcel and the protected
 * Parcel constructor flatten and rebuild the object. Both must handle the same fields in the same
 * order with matching types, because a Parcel stores values by position and not by name.
 */
package retrofit2.http.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Post implements Parcelable {

    /**
     * Gson maps the JSON key to the field through this annotation, so the Java field can be
     * renamed safely as long as the annotation is kept.
     */
    @SerializedName("pid")
    private long pid;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("imageThumbUrl")
    private String imageThumbUrl;
    @SerializedName("content")
    private String content;
    @SerializedName("views")
    private long views;
    @SerializedName("likeCnt")
    private long likeCnt;
    @SerializedName("unlikeCnt")
    private long unlikeCnt;
    @SerializedName("shareLink")
    private String shareLink;
    @SerializedName("userNick")
    private String userNick;
    @SerializedName("commentCnt")
    private long commentCnt;
    @SerializedName("shareCnt")
    private long shareCnt;

    /**
     * Leaves the counts at 0 and the strings at null; Gson can create instances through this
     * constructor before it fills the fields.
     */
    public Post() {
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageThumbUrl() {
        return imageThumbUrl;
    }

    public void setImageThumbUrl(String imageThumbUrl) {
        this.imageThumbUrl = imageThumbUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getViews() {
        return views;
    }

    public void setViews(long views) {
        this.views = views;
    }

    public long getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(long likeCnt) {
        this.likeCnt = likeCnt;
    }

    public long getUnlikeCnt() {
        return unlikeCnt;
    }

    public void setUnlikeCnt(long unlikeCnt) {
        this.unlikeCnt = unlikeCnt;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public long getCommentCnt() {
        return commentCnt;
    }

    public void setCommentCnt(long commentCnt) {
        this.commentCnt = commentCnt;
    }

    public long getShareCnt() {
        return shareCnt;
    }

    public void setShareCnt(long shareCnt) {
        this.shareCnt = shareCnt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.pid);
        // writeString accepts null, so a value missing from the JSON comes back as null after the
        // round trip.
        dest.writeString(this.imageUrl);
        dest.writeString(this.imageThumbUrl);
        dest.writeString(this.content);
        dest.writeLong(this.views);
        dest.writeLong(this.likeCnt);
        dest.writeLong(this.unlikeCnt);
        dest.writeString(this.shareLink);
        dest.writeString(this.userNick);
        dest.writeLong(this.commentCnt);
        dest.writeLong(this.shareCnt);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. Any mismatch shifts every later value, for
     * example a string read where a long was written.
     */
    protected Post(Parcel in) {
        this.pid = in.readLong();
        this.imageUrl = in.readString();
        this.imageThumbUrl = in.readString();
        this.content = in.readString();
        this.views = in.readLong();
        this.likeCnt = in.readLong();
        this.unlikeCnt = in.readLong();
        this.shareLink = in.readString();
        this.userNick = in.readString();
        this.commentCnt = in.readLong();
        this.shareCnt = in.readLong();
    }

    /**
     * Android looks up this public static field by name to rebuild Post objects and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<Post> CREATOR = new Parcelable.Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel source) {
            return new Post(source);
        }

        @Override
        public Post[] newArray(int size) {
            // Only allocates an array of nulls of the given size; the caller fills it.
            return new Post[size];
        }
    };
}
