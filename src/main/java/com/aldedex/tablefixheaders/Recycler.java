/*
 * Keeps a last-in, first-out stack of spare views for each view type index and hands them back for
 * reuse.
 */
package com.aldedex.tablefixheaders;

import android.view.View;

import java.util.EmptyStackException;
import java.util.Stack;

public class Recycler {
	@SuppressWarnings("unchecked")
	private Stack<View>[] views;

	public Recycler(int viewTypesCount) {
		views = new Stack[viewTypesCount];
		for (int i = 0; i < viewTypesCount; i++) {
			views[i] = new Stack<View>();
		}
	}

	/**
	 * Valid types run from 0 to viewTypesCount minus one, and any other index throws.
	 */
	public void addRecycledView(View recycledView, int viewType) {
		views[viewType].push(recycledView);
	}

    /**
     * @return the recycled view or null if empty.
     */
	public View getRecycledView(int viewType) {
		try {
			return views[viewType].pop();
		} catch (EmptyStackException e) {
			return null;
		}
	}
}
