/*
 * Declares a contract for tracking open swipe rows: a mode, opening or closing by position,
 * closing all but one layout, and querying open positions and layouts.
 */
package com.quarinia.travelhelp.widget;

import java.util.List;

public interface SwipeItemMangerInterface {

	public abstract SwipeItemMangerImpl.Mode getMode();

	public abstract void setMode(SwipeItemMangerImpl.Mode mode);

	public abstract void openItem(int position);

	public abstract void closeItem(int position);

	public abstract void closeAllExcept(SwipeLayout layout);

	public abstract List<Integer> getOpenItems();

	public abstract List<SwipeLayout> getOpenLayouts();

	public abstract boolean isOpen(int position);

	public abstract void removeShownLayouts(SwipeLayout layout);

}
