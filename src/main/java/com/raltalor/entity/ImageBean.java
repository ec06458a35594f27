package com.raltalor.entity;

/**
 * Image to upload: its Base64 text and its file type (".png" or ".jpg").
 */
public class ImageBean {
    private String image;
    private String type;

    /**
     * Both values are stored exactly as given, with no check on type.
     */
    public ImageBean(String image, String type) {
        this.image = image;
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public String getType() {
        return type;
    }
}
