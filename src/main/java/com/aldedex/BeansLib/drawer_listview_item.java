/*
 * Carries one drawer entry's title and an icon given as a URL string rather than a resource id, so
 * the icon has to be loaded from that address before display.
 */
package com.aldedex.BeansLib;

/**
 * One drawer menu entry: its title and icon URL.
 */
public class drawer_listview_item {
    private String drawerMenuTitle, drawerMenuIcon;

    public String getDrawerMenuTitle() {
        return drawerMenuTitle;
    }

    public void setDrawerMenuTitle(String drawerMenuTitle) {
        this.drawerMenuTitle = drawerMenuTitle;
    }

    public String getDrawerMenuIcon() {
        return drawerMenuIcon;
    }

    public void setDrawerMenuIcon(String drawerMenuIcon) {
        this.drawerMenuIcon = drawerMenuIcon;
    }
}
