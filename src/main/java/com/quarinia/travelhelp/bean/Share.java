/*
 * Read-only getters over MyPlayer's fields. id, praiseNum and commentCount go through
 * String.valueOf, so they come out as text whatever their type there; the rest return the fields
 * unchanged.
 */
package com.quarinia.travelhelp.bean;

import com.quarinia.travelhelp.trends.MyPlayer;

import java.util.List;

/**
 * One shared travel note as the share lists show it: the fields of MyPlayer, read as text.
 */
public class Share extends MyPlayer {

	public String getId() {
		return String.valueOf(id);
	}

	public String getP_day() {
		return p_day;
	}

	public String getP_name() {
		return p_name;
	}

	public String getT_head_real() {
		return t_head_real;
	}

	public String getT_nickname_real() {
		return t_nickname_real;
	}

	public String getPraiseNum() {
		return String.valueOf(praiseNum);
	}

	public String getCommentCount() {
		return String.valueOf(commentCount);
	}

	public String getCtime() {
		return ctime;
	}

	public String getTravelersStatus() {
		return travelersStatus;
	}

	public String getPhotos() {
		return photos;
	}

	/**
	 * Returns the field itself, so changes to the list show in this share.
	 */
	public List<String> getPhotoList() {
		return photoList;
	}
}
