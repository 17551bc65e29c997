package com.renmelin.kxx.app.main.control.adapter.wheelview;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a wheel. convertView may be an earlier view passed back for reuse.
 */
public interface WheelViewAdapter {

	int getItemsCount();

	View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Supplies the view used for a slot that has no item.
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notifications
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to unregister
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
	
}
