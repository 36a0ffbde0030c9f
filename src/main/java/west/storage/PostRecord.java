/*
 * Holds one post's data as mutable fields for local storage. Either fromPost fills it from a
 * network Post or the full constructor does, and plain getters and setters read or change it.
 * Counts and views are primitives that default to 0, while pid, modifyTime, commentCnt and
 * shareCnt are boxed and may be null.
 */
package west.storage;

import retrofit2.http.parcelable.Post;

public class PostRecord {

    private Long pid;
    private String imageUrl;
    private String imageThumbUrl;
    private String content;
    private long views;
    private long likeCnt;
    private long unlikeCnt;
    private String shareLink;
    /**
     * fromPost sets this to 1 for the caller's own posts and leaves it 0 otherwise, though the
     * setter accepts any int.
     */
    private int isOwn;
    private int rateState;
    private Long modifyTime;
    private String userNick;
    /**
     * After fromPost these stay null, so getCommentCnt and getShareCnt return null, and unboxing
     * the result into a long throws NullPointerException.
     */
    private Long commentCnt;
    private Long shareCnt;


    /**
     * Copies only pid, content, like count, both image URLs and the share link. Views, unlikeCnt,
     * rateState, userNick, commentCnt and shareCnt stay 0 or null.
     */
    public static PostRecord fromPost(Post post, boolean isOwn) {
        PostRecord record = new PostRecord();
        record.setPid(Long.valueOf(post.getPid()));
        record.setContent(post.getContent());
        record.setLikeCnt(post.getLikeCnt());
        record.setImageThumbUrl(post.getImageThumbUrl());
        record.setImageUrl(post.getImageUrl());
        record.setShareLink(post.getShareLink());
        // isOwn stays 0 unless the isOwn argument is true, which sets it to 1.
        if (isOwn) {
            record.setIsOwn(1);
        }
        // The stored time is the local clock in milliseconds at conversion, not a time taken from
        // the Post.
        record.setModifyTime(Long.valueOf(System.currentTimeMillis()));
        return record;
    }

    /**
     * Arguments follow field declaration order, which is the column order of TABLE_POST_RATE.
     */
    public PostRecord(Long pid, String imageUrl, String imageThumbUrl, String content, long views, long likeCnt, long unlikeCnt, String shareLink, int isOwn, int rateState, Long modifyTime, String userNick, Long commentCnt, Long shareCnt) {
        this.pid = pid;
        this.imageUrl = imageUrl;
        this.imageThumbUrl = imageThumbUrl;
        this.content = content;
        this.views = views;
        this.likeCnt = likeCnt;
        this.unlikeCnt = unlikeCnt;
        this.shareLink = shareLink;
        this.isOwn = isOwn;
        this.rateState = rateState;
        this.modifyTime = modifyTime;
        this.userNick = userNick;
        this.commentCnt = commentCnt;
        this.shareCnt = shareCnt;
    }

    /**
     * Leaves every field at its default; fromPost starts from this and sets only the fields it
     * copies.
     */
    public PostRecord() {
    }

    public Long getPid() {
        return this.pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    public int getRateState() {
        return this.rateState;
    }

    public void setRateState(int rateState) {
        this.rateState = rateState;
    }

    public Long getModifyTime() {
        return this.modifyTime;
    }

    public void setModifyTime(Long modifyTime) {
        this.modifyTime = modifyTime;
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

    public long getLikeCnt() {
        return this.likeCnt;
    }

    public void setLikeCnt(long likeCnt) {
        this.likeCnt = likeCnt;
    }

    public long getViews() {
        return this.views;
    }

    public void setViews(long views) {
        this.views = views;
    }

    public long getUnlikeCnt() {
        return this.unlikeCnt;
    }

    public void setUnlikeCnt(long unlikeCnt) {
        this.unlikeCnt = unlikeCnt;
    }

    public String getShareLink() {
        return this.shareLink;
    }

    public int getIsOwn() {
        return this.isOwn;
    }

    public void setIsOwn(int isOwn) {
        this.isOwn = isOwn;
    }

    public String getUserNick() {
        return this.userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public Long getCommentCnt() {
        return this.commentCnt;
    }

    public void setCommentCnt(Long commentCnt) {
        this.commentCnt = commentCnt;
    }

    public Long getShareCnt() {
        return this.shareCnt;
    }

    public void setShareCnt(Long shareCnt) {
        this.shareCnt = shareCnt;
    }
}
