package com.aldedex.BeansLib;

/**
 * One tile of the home grid: its label and its drawable resource id.
 */
public class HomepageGeSe {
    private String name;
    private int drawableId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }
}
