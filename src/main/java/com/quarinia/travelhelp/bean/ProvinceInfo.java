/*
 * A plain mutable pair with no checks: the setters accept any value, and the id is held as text.
 */
package com.quarinia.travelhelp.bean;

/**
 * A row of the china.db address tables (province, city or area): its id and name.
 */
public class ProvinceInfo {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
