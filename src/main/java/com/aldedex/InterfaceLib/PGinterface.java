package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.PatternGroupGeSe;

import java.util.ArrayList;

/**
 * Receives the pattern groups of the discount matrix.
 */
public interface PGinterface {
    void run(ArrayList<PatternGroupGeSe> patternArray);
}
