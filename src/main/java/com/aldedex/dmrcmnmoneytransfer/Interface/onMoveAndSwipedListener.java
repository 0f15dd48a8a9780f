/*
 * Callback contract for a list item being moved from one position to another or dismissed at a
 * position.
 */
package com.aldedex.dmrcmnmoneytransfer.Interface;

public interface onMoveAndSwipedListener {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
