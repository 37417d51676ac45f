/*
 * Shows the list of friends who gave a like, with a back button that closes the screen. Each
 * resume builds a new AttentionAdapter and attaches it to the ListView. The adapter reports five
 * rows and inflates each one from a fixed item layout without binding any data.
 */
package com.quarinia.travelhelp.trends.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;

/**
 * 赞过的朋友列表
 *
 */
public class AttentionList extends BaseActivity {

	private ImageView leftImageView;

	private ListView attention_lv;

	private AttentionAdapter adatper;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_attentionlist);
		initView();
	}

	

	private void initView() {
		setTitle("赞过的朋友");
		leftImageView = getLeftImageView();
		leftImageView.setImageResource(R.drawable.back);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		attention_lv = (ListView) findViewById(R.id.attention_lv);

	}
	@Override
	protected void onResume() {
		// Runs before super.onResume, so the list gets a new adapter every time the screen
		// returns.
		initdata();
		super.onResume();
	}
 
	
	private void initdata() {
		adatper = new AttentionAdapter();
		attention_lv.setAdapter(adatper);
	}
	/**
	 * getItem returns null and getItemId returns 0 for every position; a row is reused when a
	 * recycled view is passed in.
	 */
	public class AttentionAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				convertView = View.inflate(AttentionList.this, R.layout.attection_list_item, null);
			}
			return convertView;
		}
		
	}
}
