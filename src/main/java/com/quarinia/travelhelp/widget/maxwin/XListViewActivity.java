/*
 * Hosts a pull-to-refresh list of message rows that can be slid open and deleted, plus a
 * long-press edit mode. Rows live in mMessageItems, which the adapter shares, so each change to
 * the list is followed by notifyDataSetChanged. A long press enters edit mode, which disables
 * sliding and lets item clicks toggle entries in checkedItemMap; the back button restores normal
 * mode and clears the checks.
 */
package com.quarinia.travelhelp.widget.maxwin;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.widget.maxwin.view.MessageItem;
import com.quarinia.travelhelp.widget.maxwin.view.SlideAdapter;
import com.quarinia.travelhelp.widget.maxwin.view.SlidingDeleteListView;
import com.quarinia.travelhelp.widget.maxwin.view.SlidingDeleteSlideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 可左右滑动并删除的listview
 */
public class XListViewActivity extends Activity implements
		SlidingDeleteListView.IXListViewListener, AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private List<MessageItem> mMessageItems = new ArrayList<MessageItem>();
	private SlidingDeleteSlideView mLastSlideViewWithStatusOn;

	/**
	 * Created in init on the UI thread, so the delayed refresh runnables also run there, where
	 * adapter notification must happen.
	 */
	private Handler mHandler;
	private SlidingDeleteListView mListView;
	private LayoutInflater mInflater;
	private SlideAdapter slideAdapter;

	private TextView typetx;
	private Button black;
	private String TAG = "XListViewActivity";
	private String normalType = "正常模式";
	private String eidtextType = "编辑模式";
	private boolean isLongState = false;
	/**
	 * Holds only true values keyed by item id; an absent key means unchecked.
	 */
	private HashMap<Integer, Boolean> checkedItemMap = new HashMap<Integer, Boolean>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		init();
	}

	private void init() {
		typetx = (TextView) findViewById(R.id.title);
		typetx.setText(normalType);

		black = (Button) findViewById(R.id.black);
		black.setVisibility(View.INVISIBLE);
		black.setOnClickListener(this);

		isLongState = false;
		mHandler = new Handler();
		geneItems();
		mListView = (SlidingDeleteListView) findViewById(R.id.xListView);
		mInflater = getLayoutInflater();

		slideAdapter = new SlideAdapter(XListViewActivity.this, mMessageItems,
				mInflater, new onSlideListener(), new onDeleteListen());

		mListView.setPullLoadEnable(true);
		mListView.setEnableSlidingDelete(true);
		mListView.setAdapter(slideAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);// 长按列表
		mListView.setXListViewListener(this);
	}

	private void geneItems() {
		// Each call appends three rows: i = 0 takes the first sample, i = 1 and 2 take the second,
		// so load-more grows the list by three.
		for (int i = 0; i != 3; ++i) {
			MessageItem item = new MessageItem();
			if (i % 3 == 0) {
				item.iconRes = R.drawable.default_qq_avatar;
				item.title = "腾讯新闻";
				item.msg = "青岛爆炸满月：大量鱼虾死亡";
				item.time = "晚上18:18";
			} else {
				item.iconRes = R.drawable.wechat_icon;
				item.title = "微信团队";
				item.msg = "欢迎你使用微信";
				item.time = "12月18日";
			}
			mMessageItems.add(item);
		}
	}

	// 刷新数据方法
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("");
	}

	@Override
	public void onRefresh() {
		// Clears before regenerating, so after the 2000 ms delay the list holds exactly three
		// rows; then onLoad stops the refresh and load-more states.
		mHandler.postDelayed(new Runnable() {// 加载延迟
					@Override
					public void run() {
						mMessageItems.clear();
						geneItems();
						slideAdapter.notifyDataSetChanged();
						onLoad();// 刷新数据
					}
				}, 2000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				slideAdapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (isLongState) {
			Logger.i("编辑状态下点击事件");
			putCheckedItemMap((int) id);// 保存id
			updateListviewByDataSourceNoChange(true);
		} else {
			Logger.i("正常状态下点击事件");
		}
	}

	// 勾选记录
	private void putCheckedItemMap(int key) {

		// Toggle: a stored true is removed, an absent key is added as true. Example: clicking id 4
		// twice stores 4, then removes it.
		if (checkedItemMap.containsKey(key)) {
			boolean value = checkedItemMap.get(key);
			if (value) {
				checkedItemMap.remove(key);
			}
		} else {
			checkedItemMap.put(key, true);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		// Edit mode is entered only once; later long presses leave the state as is, and returning
		// false does not mark the event handled.
		if (!isLongState) {
			isLongState = true;
			black.setVisibility(View.VISIBLE);
			typetx.setText(eidtextType);
			mListView.setEnableSlidingDelete(false);
		}

		return false;
	}

	@Override
	public void onClick(View v) {

		int vId = v.getId();
		switch (vId) {
		case R.id.black:
			blackNormalState();
			break;

		default:
			break;
		}
	}

	private void blackNormalState() {
		// Does nothing outside edit mode; otherwise resets the title, hides the button, drops all
		// checks and re-enables sliding before redrawing.
		if (isLongState) {
			isLongState = false;
			typetx.setText(normalType);
			black.setVisibility(View.INVISIBLE);
			checkedItemMap.clear();// 清除选中的数据
			mListView.setEnableSlidingDelete(true);
			updateListviewByDataSourceNoChange(false);
		}
	}

	@Override
	public void onScrollListener(int top) {// 滑动监听

	}

	@Override
	public void onScrollListenerBottom() {// 底部监听点击

	}

	/**
	 * 更新listview
	 */
	private void updateListviewByDataSourceNoChange(boolean isLongState) {
		// Hands the adapter the current mode and the shared check map, then notifies and sets the
		// adapter again so rows are rebuilt with the new state.
		slideAdapter.setIsLongState(isLongState);
		slideAdapter.setCheckItemMap(checkedItemMap);
		slideAdapter.notifyDataSetChanged();
		mListView.setAdapter(slideAdapter);
		mListView.setSelectionFromTop();
	}

	private class onSlideListener implements
			SlidingDeleteSlideView.OnSlideListener {
		@Override
		public void onSlide(View view, int status) {
			// Shrinks the previously opened row when a different row slides, so opening one row
			// closes the last one.
			if (mLastSlideViewWithStatusOn != null
					&& mLastSlideViewWithStatusOn != view) {
				mLastSlideViewWithStatusOn.shrink();
			}

			// status 2: the item has been slid open
			if (status == SLIDE_STATUS_ON) {
				mLastSlideViewWithStatusOn = (SlidingDeleteSlideView) view;
			}
		}
	}

	private class onDeleteListen implements SlideAdapter.OnDeleteListener {
		@Override
		public void onDelete(View view, int position) {
			// The position indexes straight into mMessageItems; a position outside the list makes
			// ArrayList throw.
			mMessageItems.remove(position);
			slideAdapter.notifyDataSetChanged();
		}
	}
}
