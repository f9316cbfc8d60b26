package com.velletix.alamdarvideostatus.Model;

import android.graphics.Bitmap;

/**
 * A local status video: file name, absolute path and its thumbnail, which may be null.
 */
public class VideosModel {
    private String videoName;
    private String videoPath;
    private Bitmap bitmap;

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
