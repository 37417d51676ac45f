package com.quarinia.travelhelp.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.quarinia.travelhelp.R;

/**
 * Shows pictures from the server (or "file://" paths) with the app's image loader, cached in
 * memory and on disc, with a placeholder while loading or when there is none.
 */
public class ImageLoaderHelper {
	public static final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public static final DisplayImageOptions coverOptions = options(R.drawable.holder_bg);

	private static final DisplayImageOptions headOptions = options(R.drawable.default_avatar);

	private static DisplayImageOptions options(int placeholder) {
		return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
				.showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static void disPlayHeadImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, headOptions);
	}

	public static void disPlayCover(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, coverOptions, animateFirstListener);
	}

	public static void disPlayMessageImage(ImageView view, String url) {
		ImageLoader.getInstance().displayImage(url, view, headOptions);
	}
}
