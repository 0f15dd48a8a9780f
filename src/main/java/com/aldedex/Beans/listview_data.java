package com.aldedex.Beans;

/**
 * One list/grid item: an icon resource id and a label, plus an optional service id
 * (a drawable id, 0 for none) used by the report and setting lists. SPAdapter reads
 * name and photo directly.
 */
public class listview_data {
    public String name;
    public int photo;
    private int serviceId;

    public listview_data(int photo, String name) {
        this.photo = photo;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPhoto() {
        return photo;
    }

    public int getSERVICEID() {
        return serviceId;
    }

    public void setSERVICEID(int serviceId) {
        this.serviceId = serviceId;
    }
}
