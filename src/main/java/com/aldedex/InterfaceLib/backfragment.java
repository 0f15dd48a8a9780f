package com.aldedex.InterfaceLib;

/**
 * Implemented by the activity hosting a fragment; told when back is pressed inside the fragment.
 */
public interface backfragment {
    void backpressfrg();
}
