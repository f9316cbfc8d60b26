package com.velletix.alamdarvideostatus.Model;

/**
 * A saved media file and whether it is ticked in a selection.
 */
public class FileModel {
    public boolean isImageChecked;
    private String imageFilePath;

    public void setImageFilePath(String imageFilePath) {
        this.imageFilePath = imageFilePath;
    }

    public void setImageChecked(boolean imageChecked) {
        isImageChecked = imageChecked;
    }
}
