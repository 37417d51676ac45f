/*
 * Walks every int constant of R's nested classes through the app's resource table. For each id the
 * table resolves, it checks that the resource's type and entry name match the nested class and the
 * field.
 */
package com.quarinia.travelhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * R.java is the first commit's and stays: every resource the table knows must sit at the id that
 * R.java gives its name.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void everyResourceHasItsRJavaId() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int resolved = 0;
		for (Class<?> kind : R.class.getDeclaredClasses()) {
			// styleable holds int arrays and attribute indexes, not resource ids.
			if (kind.getSimpleName().equals("styleable")) {
				continue;
			}
			for (Field field : kind.getDeclaredFields()) {
				if (field.getType() != int.class) {
					continue;
				}
				int id = field.getInt(null);
				try {
					res.getResourceName(id);
				} catch (Resources.NotFoundException e) {
					continue;
				}
				String where = kind.getSimpleName() + "." + field.getName();
				assertEquals(where, kind.getSimpleName(), res.getResourceTypeName(id));
				// Styles are named with dots (Theme.dialog) where R.java has underscores.
				assertEquals(where, field.getName(), res.getResourceEntryName(id).replace('.', '_'));
				resolved++;
			}
		}
		// Ids the table does not know are skipped, so this count guards against a run where nearly
		// nothing resolved and the checks would pass empty.
		assertTrue("resources resolved: " + resolved, resolved > 100);
	}
}
