package com.quarinia.travelhelp.home;

import android.os.Bundle;
import android.widget.Button;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;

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
		tabs[0].setSelected(true);
	}
}
