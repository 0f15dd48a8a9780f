/*
 * Callback interface whose callMethod is invoked with an id string and a name string.
 */
package com.aldedex.Interfaces;

public interface SelectedOperator {
    void callMethod(String id, String name);
}
