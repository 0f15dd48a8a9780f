/*
 * Pairs a numeric state id with its name. The id is a primitive int, so an unset id reads 0 and
 * the name reads null.
 */
package com.aldedex.BeansLib;

/**
 * One state: its id and name.
 */
public class StateData {
    private int stateID;
    private String stateName;

    public int getStateID() {
        return stateID;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
