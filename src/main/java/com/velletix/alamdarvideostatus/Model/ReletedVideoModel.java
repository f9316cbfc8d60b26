/*
 * Holds one related video: setVideoModel fills all ten fields at once and the getters return them
 * as strings.
 */
package com.velletix.alamdarvideostatus.Model;

/**
 * One entry of the "related" array of the single-video response.
 */
public class ReletedVideoModel {
    private String vid;
    private String video_title;
    private String video_thumbnail;
    /**
     * The "cid" of the related video, a category id: CatWiseVideosActivity parses it as cat_id.
     */
    private String related_cid;
    private String category_name;
    private String url;
    /**
     * Counts such as likes, view and down are kept as strings, so any arithmetic needs parsing
     * first.
     */
    private String likes;
    private String view;
    private String down;
    private String status;

    /**
     * Arguments are taken by position, so the caller must pass them in this order; swapping two
     * strings compiles and misplaces data.
     */
    public void setVideoModel(String vid, String video_title, String video_thumbnail, String related_cid,
                              String category_name, String url, String likes, String view, String down,
                              String status) {
        this.vid = vid;
        this.video_title = video_title;
        this.video_thumbnail = video_thumbnail;
        this.related_cid = related_cid;
        this.category_name = category_name;
        this.url = url;
        this.likes = likes;
        this.view = view;
        this.down = down;
        this.status = status;
    }

    public String getVid() {
        return vid;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getVideo_thumbnail() {
        return video_thumbnail;
    }

    /**
     * The thumbnail file name, the same value as getVideo_thumbnail.
     */
    public String getImage() {
        return video_thumbnail;
    }

    public String getRelated_cid() {
        return related_cid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getUrl() {
        return url;
    }

    public String getLikes() {
        return likes;
    }

    public String getView() {
        return view;
    }

    public String getDown() {
        return down;
    }
}
