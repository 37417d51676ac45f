/*
 * Read-only text fields: the counts must be parsed before any arithmetic, and photos is one string
 * to split on commas into single keys. toString lists every field, photos included.
 */
package com.quarinia.travelhelp.bean;

import java.io.Serializable;

/**
 * The latest travel note a user shared, as carried in User.lastShare: the album name and day,
 * its like and comment counts, and its photos (Qiniu keys separated by commas). All values are
 * text.
 */
public class lastShare implements Serializable {

	private String p_name;
	private String p_day;
	private String praiseNum;
	private String commentCount;
	private String photos;

	public String getP_name() {
		return p_name;
	}

	public String getP_day() {
		return p_day;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public String getPhotos() {
		return photos;
	}

	@Override
	public String toString() {
		return "lastShare [p_name=" + p_name + ", p_day=" + p_day
				+ ", praiseNum=" + praiseNum + ", commentCount=" + commentCount
				+ ", photos=" + photos + "]";
	}
}
