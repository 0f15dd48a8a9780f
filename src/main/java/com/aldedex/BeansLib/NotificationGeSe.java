/*
 * Carries one news item: its display text plus two URLs kept as plain strings. Neither URL is
 * parsed or checked, so a null or malformed link passes through unchanged.
 */
package com.aldedex.BeansLib;

/**
 * One news/notification item: its text, image URL and link URL.
 */
public class NotificationGeSe {
    private String text, image, url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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
