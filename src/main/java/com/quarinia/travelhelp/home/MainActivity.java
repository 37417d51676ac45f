package com.quarinia.travelhelp.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Button;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a bottom tab bar over the container that shows the selected tab.
 */
public class MainActivity extends BaseActivity {
	private Button[] tabs;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main);
		tabs = new Button[] { (Button) findViewById(R.id.home_book),
				(Button) findViewById(R.id.home_message),
				(Button) findViewById(R.id.home_event),
				(Button) findViewById(R.id.home_account) };
		// One fragment per tab, in the bar's order: route, playmate, trends, mine.
		Fragment[] pages = new Fragment[tabs.length];
		List<Fragment> fragments = new ArrayList<Fragment>();
		List<Button> buttons = new ArrayList<Button>();
		for (int i = 0; i < pages.length; i++) {
			if (pages[i] != null) {
				fragments.add(pages[i]);
				buttons.add(tabs[i]);
			}
		}
		new FragmentTabAdapter(this, fragments, R.id.container,
				buttons.toArray(new Button[buttons.size()]), null);
		tabs[0].setSelected(true);
	}
}
