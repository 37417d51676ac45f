/*
 * Builds each row as a SlidingDeleteSlideView around an inflated list_item, and reuses it through
 * convertView. getView writes the row view back into its MessageItem, which is how
 * SlidingDeleteListView finds the slide view to forward touches to, and then fills the icon and
 * texts. It also sets the check box from the long-press flag and the check map and wires the
 * holder view to report deletes by position. The setters do not notify, so the caller must call
 * notifyDataSetChanged to redraw rows.
 */
package com.quarinia.travelhelp.widget.maxwin.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the sliding-delete list: each item (layout list_item) inside a SlidingDeleteSlideView
 * whose delete button reports the row's position. In the long-press state every row shows a
 * check box, checked when the map holds its id (the position).
 */
public class SlideAdapter extends BaseAdapter {
	private Context context;
	private List<MessageItem> items;
	private LayoutInflater inflater;
	private SlidingDeleteSlideView.OnSlideListener onSlideListener;
	private OnDeleteListener onDeleteListener;
	private boolean isLongState;
	/**
	 * Keys are positions; only whether a key is present is read, never its Boolean value.
	 */
	private HashMap<Integer, Boolean> checkItemMap = new HashMap<Integer, Boolean>();

	public interface OnDeleteListener {
		void onDelete(View view, int position);
	}

	public SlideAdapter(Context context, List<MessageItem> items, LayoutInflater inflater,
			SlidingDeleteSlideView.OnSlideListener onSlideListener,
			OnDeleteListener onDeleteListener) {
		this.context = context;
		this.items = items;
		this.inflater = inflater;
		this.onSlideListener = onSlideListener;
		this.onDeleteListener = onDeleteListener;
	}

	public void setIsLongState(boolean isLongState) {
		this.isLongState = isLongState;
	}

	public void setCheckItemMap(HashMap<Integer, Boolean> checkItemMap) {
		// Keeps the caller's map itself, so the caller's later edits show after the next redraw.
		this.checkItemMap = checkItemMap;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every recycled view came from this method, so the cast holds; only a new view gets the
		// content and the slide listener.
		SlidingDeleteSlideView slideView = (SlidingDeleteSlideView) convertView;
		if (slideView == null) {
			slideView = new SlidingDeleteSlideView(context);
			// Inflated with a null parent, so layout_* attributes on list_item's root are not
			// applied.
			slideView.setContentView(inflater.inflate(R.layout.list_item, null));
			slideView.setOnSlideListener(onSlideListener);
		}
		MessageItem item = items.get(position);
		// Set on every bind, because the list forwards touches to whatever slideView the item
		// holds.
		item.slideView = slideView;
		// Runs on every bind, new or recycled, before the row's content is set.
		slideView.shrink();
		((ImageView) slideView.findViewById(R.id.icon)).setImageResource(item.iconRes);
		((TextView) slideView.findViewById(R.id.title)).setText(item.title);
		((TextView) slideView.findViewById(R.id.msg)).setText(item.msg);
		((TextView) slideView.findViewById(R.id.time)).setText(item.time);
		CheckBox check = (CheckBox) slideView.findViewById(R.id.res);
		check.setVisibility(isLongState ? View.VISIBLE : View.GONE);
		// Checked by position key: a map holding 3 checks the fourth row.
		check.setChecked(checkItemMap.containsKey(position));
		// A new listener each bind captures this call's position, so a recycled view reports the
		// row it shows now; v is the holder view, not the row.
		slideView.findViewById(R.id.holder).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDeleteListener.onDelete(v, position);
			}
		});
		return slideView;
	}
}
