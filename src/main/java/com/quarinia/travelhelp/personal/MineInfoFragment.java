/*
 * Shows the signed-in user's profile details read from SharePreferenceUtil, and opens
 * MineSpecialNeed when the requirements row is tapped. While the fragment is resumed its
 * notification is registered, so each change to the stored data runs initView again and refreshes
 * every field; onPause removes it. initView finds the views and sets the listener on every run, so
 * calling it again only rewrites the same views.
 */
package com.quarinia.travelhelp.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseFragment;
import com.quarinia.travelhelp.utils.SharePreferenceUtil;

public class MineInfoFragment extends BaseFragment {
	private TextView mine_birth, mine_phone, mine_sex, mine_travelday,
			mine_travelphoto, mine_phototype;
	private SharePreferenceUtil preferenceUtil;
	private RelativeLayout rl_mine_req;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.fragment_mineinfo);
		initView();
	}

	private void initView() {
		// Fetched before any field is read, because every line below reads through it.
		preferenceUtil = SharePreferenceUtil.getInstance(getActivity());
		rl_mine_req = (RelativeLayout) findViewById(R.id.rl_mine_req);
		rl_mine_req.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), MineSpecialNeed.class);
				startActivity(intent);
				
			}
		});
		mine_birth = (TextView) findViewById(R.id.mine_birth);
		// The birthday is cut to its first 10 characters, e.g. "1990-01-01 00:00:00" becomes
		// "1990-01-01". The unfilled placeholder and values shorter than 10 characters leave the
		// layout text unchanged.
		if (!preferenceUtil.getBirthday().equals("未填写")&&preferenceUtil.getBirthday().length()>=10) {
			mine_birth.setText(preferenceUtil.getBirthday().substring(0, 10));
		}
		mine_phone = (TextView) findViewById(R.id.mine_phone);
		mine_phone.setText(preferenceUtil.getMobile());
		mine_sex = (TextView) findViewById(R.id.mine_sex);
		// A stored sex of "1" shows 男. Any other stored value, including an empty one, shows 女.
		if (preferenceUtil.getSex().equals("1")) {
			mine_sex.setText("男");
		} else {
			mine_sex.setText("女");
		}
		mine_travelday = (TextView) findViewById(R.id.mine_travelday);
		// Counts get a unit suffix; for example, a day count of 12 shows "12天".
		mine_travelday.setText(preferenceUtil.getDayNumber() + "天");
		mine_travelphoto = (TextView) findViewById(R.id.mine_travelphoto);
		mine_travelphoto.setText(preferenceUtil.getPicNumber() + "张");
		mine_phototype = (TextView) findViewById(R.id.mine_phototype);
		mine_phototype.setText(preferenceUtil.getAlbumumber() + "本");
	}

	/**
	 * Kept in a field so that onPause removes the same instance that onResume added.
	 */
	SharePreferenceUtil.DataNotification notification = new SharePreferenceUtil.DataNotification() {
		@Override
		public void dataChange() {
			initView();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while the fragment is in front, so data changes redraw it only while it
		// is visible.
		SharePreferenceUtil.add(notification);
	}

	@Override
	public void onPause() {
		super.onPause();
		SharePreferenceUtil.remove(notification);
	}

}
