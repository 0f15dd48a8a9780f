package com.aldedex.BeansLib;

/**
 * One news/notification item: its text, image URL and link URL.
 */
public class NotificationGeSe {
    private String test, image, url;

    public String getTest() {
        return test;
    }

    public void setTest(String test) {
        this.test = test;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
