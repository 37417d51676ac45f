/*
 * Exercises the sliding-delete list screen end to end. A horizontal drag opens a row to reveal its
 * delete button, a long press switches the title to edit mode with check boxes, and the black view
 * returns to normal mode. The footer then loads more items and a downward pull refreshes. Each
 * step uses Touch to drag or press, then idles the main looper long enough for delayed work to
 * finish.
 */
package com.quarinia.travelhelp.unstarted;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.widget.maxwin.XListViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SlidingDeleteListTest extends AppTestCase {

	@Test
	public void deleteEditLoadMoreAndRefresh() {
		XListViewActivity screen = Robolectric.setupActivity(XListViewActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.xListView);
		TextView mode = (TextView) screen.findViewById(R.id.title);
		Touch.idle(100);
		assertEquals("正常模式", mode.getText().toString());
		// Data rows start at child 1; titles skips child 0, which has no R.id.title view.
		assertEquals(Arrays.asList("腾讯新闻", "微信团队", "微信团队"), titles(list));

		// slide the first row open and tap its delete button
		View row = list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2;
		// Starts 20 px inside the right edge and moves 200 px left; the held end keeps any fling
		// from carrying it further.
		Touch.drag(list, list.getWidth() - 20, y, list.getWidth() - 220, y);
		Touch.idle(500);
		View delete = row.findViewById(R.id.holder);
		// The row is fully open when its scroll offset equals the delete holder's width.
		assertEquals(delete.getWidth(), row.getScrollX());
		delete.performClick();
		Touch.idle(100);
		assertEquals(Arrays.asList("微信团队", "微信团队"), titles(list));

		// long press: edit mode, and the released row is checked; taps toggle rows
		row = list.getChildAt(1);
		// Holding still for 1000 ms at x 50 on the new first row makes a long press.
		Touch.press(list, 50, row.getTop() + row.getHeight() / 2, 1000);
		Touch.idle(100);
		assertEquals("编辑模式", mode.getText().toString());
		assertTrue(checked(list, 1));
		list.performItemClick(list.getChildAt(2), 2, 1);
		// Tapping child 2 checks it; tapping child 1 unchecks the row the long press checked.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Touch.idle(100);
		assertTrue(checked(list, 2) && !checked(list, 1));
		screen.findViewById(R.id.black).performClick();
		Touch.idle(100);
		assertEquals("正常模式", mode.getText().toString());
		assertTrue(!checked(list, 2));

		// the footer loads three more after 2 s; pulling the top down refreshes to one batch
		((View) screen.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		Touch.idle(2100);
		// getCount includes header and footer, hence the minus 2: two rows left after the delete
		// plus three loaded make 5.
		assertEquals(5, list.getCount() - 2);
		// Pulling from y 10 to 400 drags the list down past its top to trigger the refresh.
		Touch.drag(list, 100, 10, 100, 400);
		Touch.idle(2600);
		assertEquals(Arrays.asList("腾讯新闻", "微信团队", "微信团队"), titles(list));
	}

	private static boolean checked(ListView list, int child) {
		CheckBox check = (CheckBox) list.getChildAt(child).findViewById(R.id.res);
		// isShown also requires visibility, so a checked box hidden outside edit mode reads as
		// unchecked.
		return check.isShown() && check.isChecked();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
			if (title != null) {
				titles.add(title.getText().toString());
			}
		}
		return titles;
	}
}
