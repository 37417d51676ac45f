/*
 * Image-loading callback that hides an optional progress wheel once a load ends or fails, and
 * fades a loaded image in over 300 ms only the first time its URI is shown.
 */
package com.quarinia.travelhelp.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	/**
	 * Static and synchronized, so every instance shares one record of URIs already faded in;
	 * nothing here removes entries, so a URI animates only on its first display.
	 */
	static final List<String> displayedImages = Collections
			.synchronizedList(new LinkedList<String>());
	private ProgressBar wheel;

	public AnimateFirstDisplayListener(){
	}
	
	public AnimateFirstDisplayListener(ProgressBar wheel) {
		this.wheel=wheel;
	}
			

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		super.onLoadingFailed(imageUri, view, failReason);
		if(wheel!=null){
			wheel.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if(wheel!=null){
			wheel.setVisibility(View.GONE);
		}
		if (loadedImage != null) {
			// The view is cast to ImageView, so this listener must be attached only to image
			// views.
			ImageView imageView = (ImageView) view;
			boolean firstDisplay = !displayedImages.contains(imageUri);
			if (firstDisplay) {
				FadeInBitmapDisplayer.animate(imageView, 300);
				displayedImages.add(imageUri);
			}
		}
	}
}
