/*
 * Public String fields for one customCase record, with num kept as text; toString prints all eight
 * fields in declaration order.
 */
package com.quarinia.travelhelp.bean;

public class customCase {

	public String id;
	public String name;
	public String num;
	public String endCity;
	public String theme;
	public String largeClass;
	public String image;
	public String description;

	@Override
	public String toString() {
		return "customCase [id=" + id + ", name=" + name + ", num=" + num
				+ ", endCity=" + endCity + ", theme=" + theme + ", largeClass="
				+ largeClass + ", image=" + image + ", description="
				+ description + "]";
	}

}
