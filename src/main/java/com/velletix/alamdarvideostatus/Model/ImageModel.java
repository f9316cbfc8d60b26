package com.velletix.alamdarvideostatus.Model;

import java.io.Serializable;

/**
 * A local status image. Serializable so it can be passed to DisplayActivity as an extra.
 */
public class ImageModel implements Serializable {
    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
