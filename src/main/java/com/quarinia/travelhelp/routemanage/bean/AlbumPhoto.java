/*
 * One album photo record with ids, day, image path, text, size and times.
 */
package com.quarinia.travelhelp.routemanage.bean;

public class AlbumPhoto {
	public int id;
	public int paid;
	public int day;
	public String image;
	public String content;
	public int width;
	public int height;
	public String time;
    public String ctime;
	/**
	 * width and height are left out of this text.
	 */
	@Override
	public String toString() {
		return "AlbumPhoto [id=" + id + ", paid=" + paid + ", day=" + day
				+ ", image=" + image + ", content=" + content + ", time="
				+ time + ", ctime=" + ctime + "]";
	}
    
    
	
}
