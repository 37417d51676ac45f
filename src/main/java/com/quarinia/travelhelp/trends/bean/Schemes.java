/*
 * Describes one scheme: name, count, destination city, theme, class, image, description and the
 * owning counselor.
 */
package com.quarinia.travelhelp.trends.bean;

import com.quarinia.travelhelp.bean.Counsletor;

public class Schemes {

	public int id;
	public String name;
	public int num;
	public String endCity;
	public String theme;
	public String largeClass;
	public String image;
	public String description;
	public Counsletor counselor;


	/**
	 * Needs a non-null counselor, since counselor.toString() is called directly; the other fields
	 * print null as "null".
	 */
	@Override
	public String toString() {
		return "Schemes{" +
				"id=" + id +
				", name='" + name + '\'' +
				", num=" + num +
				", endCity='" + endCity + '\'' +
				", theme='" + theme + '\'' +
				", largeClass='" + largeClass + '\'' +
				", image='" + image + '\'' +
				", description='" + description + '\'' +
				", counselor=" + counselor.toString() +
				'}';
	}
}
