package com.quarinia.travelhelp.unstarted;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.quarinia.travelhelp.AppTestCase;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.login.InfomationInput;
import com.quarinia.travelhelp.personal.systermset.SafeActivity;
import com.quarinia.travelhelp.routemanage.MyPhoneAlbum;
import com.quarinia.travelhelp.trends.activity.AttentionList;
import com.quarinia.travelhelp.utils.viewwheel.AddressUtils;
import com.quarinia.travelhelp.widget.maxwin.XListViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "xxhdpi")
public class I8ShotsTmp extends AppTestCase {
	static void shot(View root, String name) throws Exception {
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("/tmp/i8_" + name + ".png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void shots() throws Exception {
		Activity a = Robolectric.setupActivity(XListViewActivity.class);
		Touch.idle(200);
		android.widget.ListView list = (android.widget.ListView) a.findViewById(R.id.xListView);
		View row = list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2;
		Touch.drag(list, list.getWidth() - 20, y, list.getWidth() - 220, y);
		Touch.idle(500);
		shot(a.getWindow().getDecorView(), "xlist");
		a = Robolectric.setupActivity(MyPhoneAlbum.class);
		Touch.idle(200);
		shot(a.getWindow().getDecorView(), "album");
		a = Robolectric.setupActivity(AttentionList.class);
		Touch.idle(200);
		shot(a.getWindow().getDecorView(), "likers");
		a = Robolectric.setupActivity(SafeActivity.class);
		Touch.idle(200);
		shot(a.getWindow().getDecorView(), "safe");
		a = Robolectric.setupActivity(InfomationInput.class);
		AddressUtils.getInstance().initCityDialog(a, (TextView) a.findViewById(R.id.input_place), "");
		Touch.idle(500);
		shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "city");
	}
}
