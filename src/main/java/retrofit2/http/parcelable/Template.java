package retrofit2.http.parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A poster template from the server list. downloadUrl is a zip of the template image and its
 * layers; layerNum is the number of photos it takes.
 */
public class Template {
    @SerializedName("id")
    private long id;
    @SerializedName("name")
    private String name;
    @SerializedName("type")
    private String type;
    @SerializedName("downloadUrl")
    private String downloadUrl;
    @SerializedName("coverUrl")
    private String coverUrl;
    @SerializedName("layers")
    private List<LayerObj> layers;
    @SerializedName("layerNum")
    private int layerNum;
    @SerializedName("likeCnt")
    private int likeCnt;
    @SerializedName("dislikeCnt")
    private int dislikeCnt;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public List<LayerObj> getLayers() {
        return layers;
    }

    public void setLayers(List<LayerObj> layers) {
        this.layers = layers;
    }

    public int getLayerNum() {
        return layerNum;
    }

    public void setLayerNum(int layerNum) {
        this.layerNum = layerNum;
    }

    public int getLikeCnt() {
        return likeCnt;
    }

    public void setLikeCnt(int likeCnt) {
        this.likeCnt = likeCnt;
    }

    public int getDislikeCnt() {
        return dislikeCnt;
    }

    public void setDislikeCnt(int dislikeCnt) {
        this.dislikeCnt = dislikeCnt;
    }
}
