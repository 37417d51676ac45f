/*
 * Public String fields for one recommandCase record, with totaldays kept as text; toString prints
 * all eight fields in declaration order.
 */
package com.quarinia.travelhelp.bean;

public class recommandCase {

	public String id;
	public String name;
	public String totaldays;
	public String target;
	public String tag;
	public String type;
	public String area;
	public String pic;

	@Override
	public String toString() {
		return "recommandCase [id=" + id + ", name=" + name + ", totaldays="
				+ totaldays + ", target=" + target + ", tag=" + tag + ", type="
				+ type + ", area=" + area + ", pic=" + pic + "]";
	}

}
