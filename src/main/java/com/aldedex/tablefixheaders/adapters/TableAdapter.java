/*
 * Declares what a fixed-header table needs from its data source: row and column counts, one view
 * per cell, column widths, row heights, per-cell view types, and registration of observers for
 * data changes.
 */
package com.aldedex.tablefixheaders.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface TableAdapter {

    public static final int IGNORE_ITEM_VIEW_TYPE = -1;

	public int getRowCount();
	public int getColumnCount();
	public View getView(int row, int column, View convertView, ViewGroup parent);
	public int getWidth(int column);
	public int getHeight(int row);
	public int getItemViewType(int row, int column);
    public int getViewTypeCount();

    public void registerDataSetObserver(DataSetObserver observer);

    public void unregisterDataSetObserver(DataSetObserver observer);
}
