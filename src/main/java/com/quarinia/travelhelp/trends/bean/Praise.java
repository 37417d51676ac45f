/*
 * Records one like on a shared item: who gave it, their head image and member level, and when.
 */
package com.quarinia.travelhelp.trends.bean;

public class Praise {
	/** 赞id */
	public int id;
	/** 用户id */
	public int tid;
	/** 头像 */
	public String app_head;
	/** 分享id */
	public int share_id;
	/** 时间 */
	public String c_time;
	/** 会员等级 */
	public String travelersStatus;

	/**
	 * Lists every field of the like.
	 */
	@Override
	public String toString() {
		return "Praise [id=" + id + ", tid=" + tid + ", app_head=" + app_head + ", share_id=" + share_id + ", c_time=" + c_time + ", travelersStatus=" + travelersStatus + "]";
	}

}
