/*
 * Callback interface with two methods: onClearControl takes no arguments, and selectCall receives
 * an int position.
 */
package com.aldedex.Interfaces;

public interface clearControl {
    public void onClearControl();
    public void selectCall(int position);
}
