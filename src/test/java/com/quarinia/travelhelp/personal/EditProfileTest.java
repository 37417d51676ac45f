/*
 * Tests the profile editor: the name, sex and head picture are changed and saved, then checked in
 * the backend store, in prefs and back on the main screen. The sex is chosen in a wheel dialog.
 * The head is supplied by adding a picture to Bimp.drr and resuming the editor, then waiting until
 * its private pic_path holds that file.
 */
package com.quarinia.travelhelp.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.widget.EditText;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.addpic.Bimp;
import com.quarinia.travelhelp.addpic.ImageItem;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import backend.Store;

public class EditProfileTest extends PersonalTestCase {

	@Test
	public void aNewHeadNameAndSexAreSavedAndShown() throws Exception {
		Store.User u = Server.user("旧名");
		final Activity main = mine(u);
		main.findViewById(R.id.tv_edit).performClick();
		final Activity edit = open(nextStarted(main));
		((EditText) edit.findViewById(R.id.mine_set_name)).setText("新名" + u.id);
		edit.findViewById(R.id.mine_sex).performClick();
		Dialog wheel = ShadowDialog.getLatestDialog();
		// shown lays out the dialog's window so that the option's text view can be found and
		// clicked.
		shown(wheel.getWindow().getDecorView(), "女").performClick();
		wheel.findViewById(R.id.sure).performClick();
		assertEquals("女", ((TextView) edit.findViewById(R.id.mine_set_sex)).getText().toString());

		File picture = File.createTempFile("head", ".png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// A tiny file that begins like a PNG; its path is what the editor takes up as the new
			// head.
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G' });
		}
		ImageItem item = new ImageItem();
		item.imagePath = picture.getPath();
		Bimp.drr.add(item);
		// Resuming the editor is what makes it read the picture added to Bimp.drr.
		new Instrumentation().callActivityOnResume(edit);
		// onResume reads the picked picture on its own thread
		final Field picked = edit.getClass().getDeclaredField("pic_path");
		picked.setAccessible(true);
		await(() -> {
			try {
				return picture.getPath().equals(picked.get(edit));
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		});
		edit.findViewById(R.id.btn_right_base).performClick();
		await(() -> edit.isFinishing());
		Store.User saved = backend.store.users.get(u.id);
		assertEquals("新名" + u.id, saved.nickname);
		// Choosing the female option is stored as sex 2.
		assertEquals("2", saved.sex);
		assertTrue(saved.head.startsWith("upload/"));
		assertEquals(saved.head, prefs.getHead());
		// The pause and resume pair is what the test relies on to refresh the main screen's name.
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		await(() -> ("新名" + u.id).equals(((TextView) main.findViewById(R.id.mine_name)).getText().toString()));
	}
}
