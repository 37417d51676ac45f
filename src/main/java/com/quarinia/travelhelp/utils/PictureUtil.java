package com.quarinia.travelhelp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks pictures before they are uploaded: the longer side becomes at most MAX_SIDE pixels and
 * the result is JPEG.
 */
public class PictureUtil {

	public static final int MAX_SIDE = 800;
	private static final int QUALITY = 80;

	/**
	 * Writes the scaled-down picture as a JPEG into the app's temporary (cache) folder and returns
	 * that file. When the picture cannot be read or written, the original file is returned.
	 */
	public static File scal(String path) {
		File source = new File(path);
		byte[] data = compressImageByPixel(path);
		if (data == null) {
			return source;
		}
		FileOutputStream out = null;
		try {
			File dir = new File(System.getProperty("java.io.tmpdir"));
			dir.mkdirs();
			File target = new File(dir, "scal_" + source.getName() + ".jpg");
			out = new FileOutputStream(target);
			out.write(data);
			return target;
		} catch (IOException e) {
			e.printStackTrace();
			return source;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** The scaled-down picture as JPEG bytes, or null when it cannot be decoded. */
	public static byte[] compressImageByPixel(String path) {
		Bitmap bitmap = decodeScaled(path, MAX_SIDE);
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		bitmap.recycle();
		return out.toByteArray();
	}

	/** Decodes the picture so that its longer side is at most maxSide pixels. */
	private static Bitmap decodeScaled(String path, int maxSide) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0) {
			return null;
		}
		// subsample by powers of two while the picture stays at least twice the target
		int sample = 1;
		while (Math.max(width, height) / (sample * 2) >= maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longer <= maxSide) {
			return bitmap;
		}
		float scale = (float) maxSide / longer;
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
				Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
