package com.quarinia.travelhelp.home.bean;

/**
 * The featured activity (推荐活动): place, name, start time "yyyy-MM-dd HH:mm:ss", picture under
 * HttpPath.Head_PhotoIP, a short note and its HTML detail.
 */
public class ActiveInfo {
	public String addr;
	public String name;
	public String startTime;
	public String picture;
	public String note;
	public String detail;
}
