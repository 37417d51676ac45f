package com.quarinia.travelhelp.routemanage.bean;

/** A picked photo not uploaded yet: AlbumPhoto's image (local path), content, time, width and height; sorted by time. */
public class PhotoImage extends AlbumPhoto implements Comparable<PhotoImage> {
	public PhotoImage(String image, String content, String time) {
		this.image = image;
		this.content = content;
		this.time = time;
	}

	@Override
	public int compareTo(PhotoImage other) {
		return String.valueOf(time).compareTo(String.valueOf(other.time));
	}
}
