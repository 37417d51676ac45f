package com.quarinia.travelhelp.playmate;

import static com.quarinia.travelhelp.playmate.Play.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.home.fragment.Playmate;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.Store;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZzShotsTest extends AppTestCase {
	static void shot(Activity a, String name) throws Exception {
		await(() -> true);
		View root = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("/tmp/i5-shot-" + name + ".png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void shots() throws Exception {
		Store.User me = user(backend, "截图者");
		Store.User mate = user(backend, "截图玩伴");
		Store.User c = counselor(backend, "截图顾问", "成都", "丽江", "蜜月", "古迹");
		share(backend, c, "丽江三日");
		bid(backend, c, "1");
		follow(backend, me.id, mate.id);
		follow(backend, me.id, c.id);
		prefs.setID(me.id);
		Playmate tab = playmateTab();
		rows((PullToRefreshListView) tab.playMateFragment.getView().findViewById(R.id.pull_listView), 2);
		shot(tab.getActivity(), "tab1");
		tab.getView().findViewById(R.id.tv_vp2).performClick();
		rows((PullToRefreshListView) tab.counsletorFragment.getView().findViewById(R.id.pull_listView), 1);
		shot(tab.getActivity(), "tab2");
		ListViewTap: {
			tapRow(rows((PullToRefreshListView) tab.counsletorFragment.getView().findViewById(R.id.pull_listView), 1), 0);
		}
		Activity info = open(nextStarted(tab.getActivity()));
		await(() -> "截图顾问".equals(((android.widget.TextView) info.findViewById(R.id.counsletor_info_name)).getText().toString()));
		shot(info, "info");
		info.findViewById(R.id.counsletor_info_info).performClick();
		await(() -> true);
		Thread.sleep(500);
		shot(info, "info2");
		((BaseActivity) info).getRightImageView().performClick();
		Activity plan = open(nextStarted(info));
		shot(plan, "plan");
		plan.findViewById(R.id.creat_select_rl).performClick();
		shot(open(nextStarted(plan)), "calendar");
		plan.findViewById(R.id.rl_des).performClick();
		Activity des = open(nextStarted(plan));
		await(() -> ((android.view.ViewGroup) des.findViewById(R.id.city_creat_container)).getChildCount() > 0);
		Thread.sleep(300);
		shot(des, "des");
		plan.findViewById(R.id.rl_start_country).performClick();
		Activity sc = open(nextStarted(plan));
		await(() -> ((android.widget.GridView) sc.findViewById(R.id.remen_city)).getCount() > 0);
		shot(sc, "start");
		tab.counsletorFragment.getView().findViewById(R.id.search).performClick();
		Activity search = open(nextStarted(tab.getActivity()));
		rows((PullToRefreshListView) search.findViewById(R.id.pull_listView), 1);
		shot(search, "search");
		tab.playMateFragment.getView().findViewById(R.id.search_playmate).performClick();
		Activity sp = open(nextStarted(tab.getActivity()));
		rows((PullToRefreshListView) sp.findViewById(R.id.pull_listView), 1);
		shot(sp, "searchplay");
		tapRow(rows((PullToRefreshListView) tab.playMateFragment.getView().findViewById(R.id.pull_listView), 1), 0);
		Activity pi = open(nextStarted(tab.getActivity()));
		Thread.sleep(500);
		await(() -> true);
		shot(pi, "pinfo");
	}
}
