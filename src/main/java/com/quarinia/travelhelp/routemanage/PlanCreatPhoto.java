/*
 * Screen with two tab buttons and two fragments, handed together to FragmentTabAdapter along with
 * the container id and the intent's "type" extra. localOnCreate sets the layout and then calls
 * initview, which builds the button array and fragment list, creates the adapter, and wires two
 * image views. The right-hand image opens CustomPlan and the back image closes the screen.
 */
package com.quarinia.travelhelp.routemanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.home.FragmentTabAdapter;
import com.quarinia.travelhelp.playmate.counsletor.CustomPlan;
import com.quarinia.travelhelp.routemanage.fragment.CustomizationFragment;
import com.quarinia.travelhelp.routemanage.fragment.RecommendFragmet;

import java.util.ArrayList;
import java.util.List;

/**
 * 方案创建
 */
public class PlanCreatPhoto extends BaseActivity {
	public Button title_radion_left;
	public Button title_radion_right;
	private Button mTabs[];
	private FragmentTabAdapter adapter;
	private List<Fragment> list;
	private RecommendFragmet recommendfragmet;
	private CustomizationFragment customizationfragment;
	private ImageView plan_right_vi;
	private ImageView back_iv;
	private String type;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		// The layout must be set before initview, because every findViewById there looks up views
		// inside it.
		setContentView(R.layout.activity_plan_photo);
		initview();
		
	}

	private void initview() {
		// 创建按钮对象
		mTabs = new Button[2];
		mTabs[0] = (Button) this.findViewById(R.id.title_radion_left);
		mTabs[1] = (Button) this.findViewById(R.id.title_radion_right);
		// 按钮被选中，点亮
		mTabs[0].setSelected(true);

		// The recommend fragment goes in first, at the same index as the left button, which is the
		// one that starts selected.
		list = new ArrayList<Fragment>();
		customizationfragment = new CustomizationFragment();
		recommendfragmet = new RecommendFragmet();
		// 添加页面
		list.add(recommendfragmet);
		list.add(customizationfragment);
		// getStringExtra gives null when the launching intent has no "type", and that null is
		// passed on to the adapter unchanged.
		type = getIntent().getStringExtra("type");
		adapter = new FragmentTabAdapter(PlanCreatPhoto.this, list,
				R.id.plan_creat_container, mTabs, type);
		plan_right_vi = (ImageView) findViewById(R.id.plan_right_vi);
		plan_right_vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlanCreatPhoto.this,
						CustomPlan.class);
				intent.putExtra("iszd", "1");
				startActivity(intent);
			}
		});
		
		back_iv = (ImageView) findViewById(R.id.back_iv);
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes only this activity, so the screen that started it shows again.
				finish();
			}
		});
		
	}
}
