/*
 * A serializable pair of strings, an image and its name, with public fields plus getters and
 * setters. Being Serializable lets it be passed inside an Intent or Bundle.
 */
package com.zennevex.vmdepartmentapp.Model;

import java.io.Serializable;

public class ImageModel implements Serializable {
    public String image;
    public String imageName;

    /**
     * Leaves both fields null.
     */
    public ImageModel() {
    }

    public ImageModel(String image, String imageName) {
        this.image = image;
        this.imageName = imageName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
