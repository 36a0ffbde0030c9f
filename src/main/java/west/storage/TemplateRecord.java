/*
 * Builds a storable record of a template from a network Template plus the local folder it was
 * unpacked to, and exposes every field through getters and setters. fromTemplate copies identity,
 * type, URLs and like counts, reads the pixel size of template.webp in that folder, serializes the
 * layers to JSON with Gson and stamps the creation time. fromTemplate never sets category,
 * usageCount or version, so they stay 0 until a setter or the full constructor fills them.
 */
package west.storage;

import android.text.TextUtils;

import com.google.gson.Gson;

import retrofit2.http.parcelable.Template;

import west.rate.ImageSaver;

public class TemplateRecord {
    private Long id;
    private String name;
    private int category;
    private String downloadUrl;
    private String type;
    private String coverUrl;
    private int width;
    private int height;
    private int layerNum;
    private String layersJson;
    private String path;
    private int likeCount;
    private int dislikeCount;
    private int usageCount;
    private Long createTime;
    private int version;

    public static TemplateRecord fromTemplate(Template template, String path) {
        TemplateRecord record = new TemplateRecord();
        record.setId(Long.valueOf(template.getId()));
        record.setName(template.getName());
        record.setType(template.getType());
        // A null or empty URL leaves the field null rather than storing an empty string, and the
        // cover URL below is handled the same way.
        if (!TextUtils.isEmpty(template.getDownloadUrl())) {
            record.setDownloadUrl(template.getDownloadUrl());
        }
        if (!TextUtils.isEmpty(template.getCoverUrl())) {
            record.setCoverUrl(template.getCoverUrl());
        }
        // Index 0 of the returned array is taken as the width and index 1 as the height.
        int[] size = ImageSaver.getImageSize(path + "/" + "template.webp");
        // Each non-positive dimension falls back on its own: a result of {720, 0} gives width 720
        // and height 900, and {0, 0} gives 1080 by 900.
        record.setWidth(size[0] > 0 ? size[0] : 1080);
        record.setHeight(size[1] > 0 ? size[1] : 900);
        // An exception here is only printed. If toJson throws, layersJson stays null and layerNum
        // stays 0; if getLayerNum throws, the JSON is already stored but layerNum stays 0.
        try {
            record.setLayersJson(new Gson().toJson(template.getLayers()));
            record.setLayerNum(template.getLayerNum());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty path leaves the path field null, though the size lookup above has already used
        // the path.
        if (!TextUtils.isEmpty(path)) {
            record.setPath(path);
        }
        // The value is autoboxed to Long and is the local clock in milliseconds when the record is
        // built.
        record.setCreateTime(System.currentTimeMillis());
        record.setLikeCount(template.getLikeCnt());
        record.setDislikeCount(template.getDislikeCnt());
        return record;
    }

    /**
     * The arguments follow the order in which the fields are declared.
     */
    public TemplateRecord(Long id, String name, int category, String downloadUrl, String type, String coverUrl, int width, int height, int layerNum, String layersJson, String path, int likeCount, int dislikeCount, int usageCount, Long createTime, int version) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.downloadUrl = downloadUrl;
        this.type = type;
        this.coverUrl = coverUrl;
        this.width = width;
        this.height = height;
        this.layerNum = layerNum;
        this.layersJson = layersJson;
        this.path = path;
        this.likeCount = likeCount;
        this.dislikeCount = dislikeCount;
        this.usageCount = usageCount;
        this.createTime = createTime;
        this.version = version;
    }

    /**
     * Leaves all fields at their defaults; fromTemplate starts from this and fills in the rest.
     */
    public TemplateRecord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getName() {
        return name;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLayersJson(String layersJson) {
        this.layersJson = layersJson;
    }

    public void setLayerNum(int layerNum) {
        this.layerNum = layerNum;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getUsageCount() {
        return usageCount;
    }

    public void setUsageCount(int usageCount) {
        this.usageCount = usageCount;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public String getType() {
        return this.type;
    }

    public int getCategory() {
        return this.category;
    }

    public int getLayerNum() {
        return this.layerNum;
    }

    public String getLayersJson() {
        return this.layersJson;
    }

    public int getVersion() {
        return this.version;
    }
}
