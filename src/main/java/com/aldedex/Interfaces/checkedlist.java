/*
 * Callback interface that receives two string lists, one named checked and one named uncheck.
 */
package com.aldedex.Interfaces;

import java.util.ArrayList;

public interface checkedlist {
    public void run(ArrayList<String> checked, ArrayList<String> uncheck);

}
