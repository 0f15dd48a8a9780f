/*
 * A callback for an item click, passed a trid and a usrName string.
 */
package com.aldedex;

public interface TrlReq {
    void onItemClick(String trid, String usrName);
}
