package com.aldedex.awesomedialoglibrary.interfaces;

/**
 * Action run when a dialog button is pressed.
 */
public interface Closure {
    void exec();
}
