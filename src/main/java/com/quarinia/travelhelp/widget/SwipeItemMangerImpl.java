/*
 * Tracks open rows by adapter position and tracks each row's SwipeLayout with the position it
 * currently shows. bind() must be called from getView on every row: it restores the layout's open
 * state from openItems and attaches a listener that keeps openItems in step when the user swipes.
 * openItem and closeItem change openItems first and then notify the adapter, so the rebinding does
 * the actual opening and closing.
 */
package com.quarinia.travelhelp.widget;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps which rows of a swipe adapter are open, by position, across recycled row views. In
 * Single mode opening a row closes the others.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {
	public enum Mode {
		Single, Multiple
	}

	private Mode mode = Mode.Single;
	private final SwipeAdapterInterface adapter;
	/**
	 * Positions, not views, so the state survives row views being recycled for other positions.
	 */
	private final List<Integer> openItems = new ArrayList<Integer>();
	/** Row layouts now shown, with the position each one shows. */
	private final Map<SwipeLayout, Integer> shown = new HashMap<SwipeLayout, Integer>();

	public SwipeItemMangerImpl(BaseAdapter adapter) {
		// The adapter must both extend BaseAdapter and implement SwipeAdapterInterface; otherwise
		// this cast throws ClassCastException, and openItem/closeItem cast it back in order to
		// notify it.
		this.adapter = (SwipeAdapterInterface) adapter;
	}

	/** Ties the row view's swipe layout to position and shows it open or closed. */
	public void bind(View row, int position) {
		// The adapter names which child view id of the row holds the swipe layout for that
		// position.
		SwipeLayout layout = (SwipeLayout) row.findViewById(adapter.getSwipeLayoutResourceId(position));
		// Cleared first so that open()/close() during restore does not fire the old listener,
		// which would rewrite openItems, or in Single mode close other rows.
		layout.setSwipeListener(null);
		// A recycled layout is put again with its new position, so each layout appears once and
		// always maps to the position it shows now.
		shown.put(layout, position);
		if (isOpen(position)) {
			layout.open();
		} else {
			layout.close();
		}
		layout.setSwipeListener(new SwipeLayout.SwipeListener() {
			public void onOpen(SwipeLayout l) {
				if (mode == Mode.Single) {
					// The other layouts close through their own listeners, whose onClose removes
					// their positions from openItems.
					closeAllExcept(l);
				}
				Integer p = shown.get(l);
				// p is null for a layout taken out of shown; the contains check keeps each
				// position listed once.
				if (p != null && !openItems.contains(p)) {
					openItems.add(p);
				}
			}

			public void onClose(SwipeLayout l) {
				// shown.get returns an Integer, so this is remove(Object): it removes by value,
				// not by index, and a null removes nothing.
				openItems.remove(shown.get(l));
			}
		});
	}

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		// Open positions are forgotten, but layouts already shown stay as they are until they are
		// bound again.
		openItems.clear();
	}

	public void openItem(int position) {
		if (mode == Mode.Single) {
			openItems.clear();
		}
		// notifyDataSetChanged makes the list call getView again, and bind() then opens or closes
		// each row from openItems.
		openItems.add(position);
		((BaseAdapter) adapter).notifyDataSetChanged();
	}

	public void closeItem(int position) {
		// Integer.valueOf selects remove(Object); a bare int would remove by index instead.
		openItems.remove(Integer.valueOf(position));
		((BaseAdapter) adapter).notifyDataSetChanged();
	}

	public void closeAllExcept(SwipeLayout layout) {
		// Compared by identity, so only the given layout stays as it is; each close() fires that
		// layout's onClose.
		for (SwipeLayout l : new ArrayList<SwipeLayout>(shown.keySet())) {
			if (l != layout) {
				l.close();
			}
		}
	}

	public List<Integer> getOpenItems() {
		// A copy, so callers cannot change the tracked state.
		return new ArrayList<Integer>(openItems);
	}

	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> open = new ArrayList<SwipeLayout>();
		for (SwipeLayout l : shown.keySet()) {
			// Reads each layout's own flag, which can differ from openItems, for example after
			// setMode cleared the list.
			if (l.isOpen()) {
				open.add(l);
			}
		}
		return open;
	}

	public boolean isOpen(int position) {
		return openItems.contains(position);
	}

	public void removeShownLayouts(SwipeLayout layout) {
		// Afterwards the layout's swipes no longer record a position, because onOpen gets null for
		// it.
		shown.remove(layout);
	}
}
