/*
 * Holds a single news entry: text, type, title and image, the _real forms of title and image, a
 * target id, time, status, scheme name, poster level and head_tid.
 */
package com.quarinia.travelhelp.trends.bean;

public class NewsList {
	public int id;
	public String content;
	public int type;
	public String title;
	public String image;
	
	public String image_real;
	public String title_real;
	
	
	public int targetid;
	public String ctime;
	public int tid;
	public int status;
	public String scheme_name;
	/** 用户等级 */
	public String travelersStatus;
	
	public String head_tid;

	/**
	 * Omits image_real, title_real and head_tid, so those never show in logs.
	 */
	@Override
	public String toString() {
		return "NewsList [id=" + id + ", content=" + content + ", type=" + type + ", title=" + title + ", image=" + image + ", targetid=" + targetid + ", ctime=" + ctime + ", tid="
				+ tid + ", status=" + status + ", scheme_name=" + scheme_name + ", travelersStatus=" + travelersStatus + "]";
	}
}
