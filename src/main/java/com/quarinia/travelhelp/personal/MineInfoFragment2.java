/*
 * Shows the same stored profile details as MineInfoFragment in the same layout, and opens
 * MineSpecialNeed when the requirements row is tapped. It reads the stored values once, when
 * localOnCreate runs initView. It registers no listener for changes to the stored data, so nothing
 * in this code redraws the fields afterwards.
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

public class MineInfoFragment2 extends BaseFragment {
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
		// Must be fetched first, since every field below is read through it.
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
		// Only the first 10 characters are shown; the unfilled placeholder and shorter values show
		// nothing.
		if (!preferenceUtil.getBirthday().equals("未填写") && preferenceUtil.getBirthday().length() >= 10) {
			mine_birth.setText(preferenceUtil.getBirthday().substring(0, 10));
		}
		mine_phone = (TextView) findViewById(R.id.mine_phone);
		mine_phone.setText(preferenceUtil.getMobile());
		mine_sex = (TextView) findViewById(R.id.mine_sex);
		// A stored sex of "1" shows 男, and every other value shows 女.
		if (preferenceUtil.getSex().equals("1")) {
			mine_sex.setText("男");
		} else {
			mine_sex.setText("女");
		}
		mine_travelday = (TextView) findViewById(R.id.mine_travelday);
		// The day count gets 天 appended; for example, 5 becomes "5天".
		mine_travelday.setText(preferenceUtil.getDayNumber() + "天");
		mine_travelphoto = (TextView) findViewById(R.id.mine_travelphoto);
		// The photo count gets 张 appended; for example, 30 becomes "30张".
		mine_travelphoto.setText(preferenceUtil.getPicNumber() + "张");
		mine_phototype = (TextView) findViewById(R.id.mine_phototype);
	}

}
