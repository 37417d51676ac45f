package com.quarinia.travelhelp.utils;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyDataBase {

	public static void copyDataBase(final Context context, final String fileName,
			final int resource) {
		// The copy runs on a new thread and this method returns at once, so the file may be absent
		// right after the call. It is written beside the file and renamed once whole, so a failed
		// copy leaves no file behind and the next start copies again.
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(fileName);
				// An existing file is never overwritten.
				if (!file.exists()) {
					InputStream is = context.getResources().openRawResource(
							resource); // 通过raw得到数据资源
					FileOutputStream fos = null;
					try {
						File part = new File(fileName + ".part");
						fos = new FileOutputStream(part);
						byte[] buffer = new byte[1024 * 1024];
						int count = 0;
						while ((count = is.read(buffer)) != -1) {
							fos.write(buffer, 0, count);
							fos.flush();
						}
						fos.close();
						part.renameTo(file);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						try {
							is.close();
							if (fos != null) {
								fos.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

}
