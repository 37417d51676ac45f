/*
 * Holds one entry of the user's shared travel notes, with public fields filled from a server
 * reply. toString prints every field except travelersStatus, labelling t_head_real and
 * t_nickname_real as t_head and t_nickname.
 */
package com.quarinia.travelhelp.trends;

import java.util.List;

/**
 * 我的游记 &gt; 我的分享
 *
 */
public class MyPlayer {
	
	public int id;
	/** 游记id */
	public int tid;
	public String htmlCode;
	public String t_head_real; //头像
	public String t_nickname_real;
	public String t_location;
	public String p_name;
	public String p_day;
	public String path;
	public String ctime;
	public String status;
	public int paid;
	/** 图片地址 ，用逗号间隔 */
	public String photos;
	/** 点赞数 */
	public int praiseNum;
	/** 评论数 */
	public int commentCount;
	public int p_id;
	public String p_image;
	public int minutes;
	public int p_daytotal; // 游记天数
	public List<String> photoList;
	public String travelersStatus;
	
	@Override
	public String toString() {
		return "MyPlayer [id=" + id + ", tid=" + tid + ", htmlCode="
				+ htmlCode + ", t_head=" + t_head_real + ", t_nickname="
				+ t_nickname_real + ", t_location=" + t_location + ", p_name="
				+ p_name + ", p_day=" + p_day + ", path=" + path + ", ctime="
				+ ctime + ", status=" + status + ", paid=" + paid + ", photos="
				+ photos + ", praiseNum=" + praiseNum + ", commentCount="
				+ commentCount + ", p_id=" + p_id + ", p_image=" + p_image
				+ ", minutes=" + minutes + ", p_daytotal=" + p_daytotal
				+ ", photoList=" + photoList + "]";
	}
	
	
	
}
