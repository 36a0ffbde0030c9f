package west.storage;

import retrofit2.http.parcelable.Post;

/**
 * Local storage form of a post. Fields not filled by fromPost keep their defaults: 0 for the
 * primitives and null for the boxed and String fields.
 */
public class PostRecord {

    private Long pid;
    private String imageUrl;
    private String imageThumbUrl;
    private String content;
    private long duration;
    private long size;
    private long modifyTime;
    private String shareLink;
    private int state;
    private int likeCount;
    private Long createTime;
    private String extra;
    private Long localId;
    private Long remoteId;


    /**
     * Copies only pid, content, like count, both image URLs and the share link. Duration, size,
     * modifyTime, extra, localId and remoteId stay 0 or null.
     */
    public static PostRecord fromPost(Post post, boolean isStatic) {
        PostRecord p = new PostRecord();
        p.setPid(Long.valueOf(post.getPid()));
        p.setContent(post.getContent());
        p.setLikeCount(post.getLikeCnt());
        p.setImageThumbUrl(post.getImageThumbUrl());
        p.setImageUrl(post.getImageUrl());
        p.setShareLink(post.getShareLink());
        // State stays 0 unless isStatic is true, which sets it to 1.
        if (isStatic) {
            p.setState(1);
        }
        // This is the time the record is built locally, not the time the post was made.
        p.setCreateTime(Long.valueOf(System.currentTimeMillis()));
        return p;
    }

    /**
     * Arguments follow field declaration order. Several neighbours share a type (String, long,
     * Long), so swapping two of them still compiles.
     */
    public PostRecord(Long pid, String imageUrl, String imageThumbUrl, String content, long duration, long size, long modifyTime, String shareLink, int state, int likeCount, Long createTime, String extra, Long localId, Long remoteId) {
        this.pid = pid;
        this.imageUrl = imageUrl;
        this.imageThumbUrl = imageThumbUrl;
        this.content = content;
        this.duration = duration;
        this.size = size;
        this.modifyTime = modifyTime;
        this.shareLink = shareLink;
        this.state = state;
        this.likeCount = likeCount;
        this.createTime = createTime;
        this.extra = extra;
        this.localId = localId;
        this.remoteId = remoteId;
    }

    public PostRecord() {
    }

    public Long getPid() {
        return this.pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getContent() {
        return this.content;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getImageThumbUrl() {
        return this.imageThumbUrl;
    }

    public void setImageThumbUrl(String imageThumbUrl) {
        this.imageThumbUrl = imageThumbUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getModifyTime() {
        return this.modifyTime;
    }

    public String getShareLink() {
        return this.shareLink;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getExtra() {
        return this.extra;
    }

    public Long getLocalId() {
        return this.localId;
    }

    public Long getRemoteId() {
        return this.remoteId;
    }
}
