/*
 * Serves wheel rows from the given list, which it keeps rather than copies, so the wheel reads any
 * later changes to it.
 */
package com.quarinia.travelhelp.utils.viewwheel.adapter;

import java.util.List;

/**
 * Wheel adapter over a list of strings.
 */
public class StringWheelAdapter implements WheelAdapter {
	private List<String> items;

	public StringWheelAdapter(List<String> items) {
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (String item : items) {
			max = Math.max(max, item.length());
		}
		return max;
	}

	@Override
	public String getItem(int index) {
		// Null outside the list lets the wheel skip rows past either end. For an empty list,
		// getMaximumLength gives 0.
		return index >= 0 && index < items.size() ? items.get(index) : null;
	}
}
