package com.aldedex.InterfaceLib;

/**
 * Receives the result of a request as text.
 */
public interface callback {
    void run(String result);
}
