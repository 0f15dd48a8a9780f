/*
 * Callback that hands the loaded member rows, as MemebrListGeSe items, back to its caller.
 */
package com.aldedex.InterfaceLib;

import com.aldedex.BeansLib.MemebrListGeSe;

import java.util.ArrayList;

/**
 * Receives the member list.
 */
public interface MemberListCallback {
    void run(ArrayList<MemebrListGeSe> memberList);
}
