/*
 * Shares one pick between two screens through a static list that lives as long as the process, and
 * turns a picture file into a bitmap scaled down by whole powers of two.
 */
package com.quarinia.travelhelp.addpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the pictures picked in PersonalHeadTakePicActivity to the screen that opened it: the
 * picker fills drr, the caller reads it in onResume and empties it when done.
 */
public class Bimp {
	/** The pictures of the last pick, in the order they were ticked. */
	public static List<ImageItem> drr = new ArrayList<ImageItem>();

	/** Longest side, in pixels, of the bitmaps revitionImageSize gives. */
	private static final int MAX_SIZE = 1000;

	/** Decodes the picture subsampled by powers of two until neither side exceeds 1000 px. */
	public static Bitmap revitionImageSize(String path) throws IOException {
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the picture's size into options and allocates no pixels; it
		// uses up the stream, so the file is opened again below.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int sample = 1;
		// Example: a 3000 x 2000 picture gives 1500 x 1000 at 2, which is still over on width,
		// then 750 x 500 at 4, so sample ends at 4.
		while ((options.outWidth / sample) > MAX_SIZE
				|| (options.outHeight / sample) > MAX_SIZE) {
			sample *= 2;
		}
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	/**
	 * Empties drr in place; the list object itself is kept.
	 */
	public static void clear() {
		drr.clear();
	}
}
