/*
 * Holds one photo of a shared note with its day, text, time and pixel size. toString leaves out
 * width and height.
 */
package com.quarinia.travelhelp.trends;

/**
 * 广玩--分享游记--分享详情
 * 我的分享
 *
 */
public class Photolist {
	public String id;
	public String paid;
	public String day;
	public String image;
	public String content;
	public String time;
	public int width;
	public int height;
	@Override
	public String toString() {
		return "Photolist [id=" + id + ", paid=" + paid + ", day=" + day
				+ ", image=" + image + ", content=" + content + ", time="
				+ time + "]";
	}
	
}
