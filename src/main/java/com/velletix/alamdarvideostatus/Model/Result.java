/*
 * Serializable record for one video entry, filled by Gson from JSON, with each field mapped to a
 * JSON key through @SerializedName. Every field is a String, including the totel_* counters, so
 * callers must parse them before doing arithmetic. Only getters and setters follow, with no
 * validation or conversion.
 */
package com.velletix.alamdarvideostatus.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole Result be placed in an Intent extra or Bundle as a
 * Serializable.
 */
public class Result implements Serializable {

    /**
     * The JSON key id is stored in vid, so getVid and setVid read and write that id value.
     */
    @SerializedName("id")
    @Expose
    private String vid;

    @SerializedName("status")
    @Expose
    private String status;

    /**
     * The key spelling totel_down must match the JSON exactly, because Gson leaves a field null
     * when its key is absent.
     */
    @SerializedName("totel_down")
    @Expose
    private String totel_down;

    @SerializedName("totel_viewer")
    @Expose
    private String totel_viewer;

    @SerializedName("totel_likes")
    @Expose
    private String totel_likes;

    @SerializedName("video_title")
    @Expose
    private String video_title;

    @SerializedName("video_thumbnail_s")
    @Expose
    private String video_thumbnail_s;

    @SerializedName("video_thumbnail_b")
    @Expose
    private String video_thumbnail_b;

    @SerializedName("video_url")
    @Expose
    private String video_url;

    @SerializedName("cat_id")
    @Expose
    private String cat_id;

    @SerializedName("category_name")
    @Expose
    private String category_name;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_thumbnail_b() {
        return video_thumbnail_b;
    }

    public void setVideo_thumbnail_b(String video_thumbnail_b) {
        this.video_thumbnail_b = video_thumbnail_b;
    }

    public String getVideo_thumbnail_s() {
        return video_thumbnail_s;
    }

    public void setVideo_thumbnail_s(String video_thumbnail_s) {
        this.video_thumbnail_s = video_thumbnail_s;
    }

    public String getTotel_likes() {
        return totel_likes;
    }

    public void setTotel_likes(String totel_likes) {
        this.totel_likes = totel_likes;
    }

    public String getTotel_viewer() {
        return totel_viewer;
    }

    public void setTotel_viewer(String totel_viewer) {
        this.totel_viewer = totel_viewer;
    }

    public String getTotel_down() {
        return totel_down;
    }

    public void setTotel_down(String totel_down) {
        this.totel_down = totel_down;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }
}
