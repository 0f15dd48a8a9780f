package com.aldedex.InterfaceLib;

import java.io.File;

/**
 * Receives the file once it has been saved.
 */
public interface fileCallback {
    void run(File file);
}
