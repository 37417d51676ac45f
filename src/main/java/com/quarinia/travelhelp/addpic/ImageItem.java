/*
 * A plain mutable holder with no equals override, so lists find and remove items by identity; the
 * picker flips isSelected on these same objects.
 */
package com.quarinia.travelhelp.addpic;

/**
 * One picture of the phone's gallery: its file path, when it was taken (seconds since the epoch,
 * as text) and whether it is ticked in the picker.
 */
public class ImageItem {
	public String imagePath;
	public String timeString;
	public boolean isSelected = false;

	@Override
	public String toString() {
		return "ImageItem [imagePath=" + imagePath + ", timeString=" + timeString
				+ ", isSelected=" + isSelected + "]";
	}
}
