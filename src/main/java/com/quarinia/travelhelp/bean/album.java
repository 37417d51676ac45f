/*
 * Public String fields for one album, with dates and counts kept as text; toString prints all ten
 * fields, showing nulls as null.
 */
package com.quarinia.travelhelp.bean;

public class album {

	public String id;
	public String image;
	public String name;
	public String beginDate;
	public String endDate;
	public String day;
	public String days;
	public String purpose;
	public String picnum;
	public String tid;

	@Override
	public String toString() {
		return "album [id=" + id + ", image=" + image + ", name=" + name
				+ ", beginDate=" + beginDate + ", endDate=" + endDate
				+ ", day=" + day + ", days=" + days + ", purpose=" + purpose
				+ ", picnum=" + picnum + ", tid=" + tid + "]";
	}

}
