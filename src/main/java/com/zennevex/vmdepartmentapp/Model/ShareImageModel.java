/*
 * Serializable holder pairing an image string with a selection flag, so it can go into a Bundle as
 * a Serializable extra; the flag starts false and changes only through setSelected.
 */
package com.zennevex.vmdepartmentapp.Model;

import java.io.Serializable;

public class ShareImageModel implements Serializable {
    String image;
    boolean isSelected;

    public ShareImageModel() {
    }

    public ShareImageModel(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
