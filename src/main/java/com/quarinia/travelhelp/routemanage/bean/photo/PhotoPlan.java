/*
 * Holds one photo plan record as public fields that any code can set directly. Its only logic is
 * toString, which lists all eleven fields in declaration order.
 */
package com.quarinia.travelhelp.routemanage.bean.photo;

public class PhotoPlan{
	public int id;
	public int tid;
	public String image;
	public String name;
	public String purpose;
	public int day;
	public String ctime;
	public int photoNum;
	public String beginDate;
	public String endDate;
	public int days;
	
	@Override
	public String toString() {
		return "PhotoPlan [id=" + id + ", tid=" + tid + ", image=" + image
				+ ", name=" + name + ", purpose=" + purpose + ", day=" + day
				+ ", ctime=" + ctime + ", photoNum=" + photoNum
				+ ", beginDate=" + beginDate + ", endDate=" + endDate
				+ ", days=" + days + "]";
	}
	
	
	
}
