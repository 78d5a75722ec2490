package com.belratia.sdk.api.model;

/**
 * An image of an ad: its size in pixels and address.
 */
public class TTObImage {
    /**
     * Set once in the constructor with no checks. Zero or negative sizes and a null address pass
     * through.
     */
    private final int width;
    private final int height;
    private final String imageUrl;

    public TTObImage(int width, int height, String imageUrl) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
