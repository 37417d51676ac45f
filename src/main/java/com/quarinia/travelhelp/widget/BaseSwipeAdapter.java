/*
 * Fixes getView so that every row, new or recycled, goes through the swipe item manager before its
 * content is filled. The remaining methods pass straight to mItemManger, which holds the mode and
 * the open items.
 */
package com.quarinia.travelhelp.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows hold a SwipeLayout (found by getSwipeLayoutResourceId): subclasses
 * make a row in generateView and fill it in fillValues; the open rows are kept by position.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeItemMangerInterface,
		SwipeAdapterInterface {
	protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is, so fillValues must set every value that differs
		// between positions.
		View v = convertView == null ? generateView(position, parent) : convertView;
		// This runs for reused rows too, so a recycled row is bound to its new position each time
		// it is shown.
		mItemManger.bind(v, position);
		fillValues(position, v);
		return v;
	}

	public SwipeItemMangerImpl.Mode getMode() {
		return mItemManger.getMode();
	}

	public void setMode(SwipeItemMangerImpl.Mode mode) {
		mItemManger.setMode(mode);
	}

	public void openItem(int position) {
		mItemManger.openItem(position);
	}

	public void closeItem(int position) {
		mItemManger.closeItem(position);
	}

	public void closeAllExcept(SwipeLayout layout) {
		mItemManger.closeAllExcept(layout);
	}

	public List<Integer> getOpenItems() {
		return mItemManger.getOpenItems();
	}

	public List<SwipeLayout> getOpenLayouts() {
		return mItemManger.getOpenLayouts();
	}

	public boolean isOpen(int position) {
		return mItemManger.isOpen(position);
	}

	public void removeShownLayouts(SwipeLayout layout) {
		mItemManger.removeShownLayouts(layout);
	}
}
