/*
 * Wraps one Counsletor in data, read and written through getData and setData.
 */
package com.quarinia.travelhelp.bean;

public class CounsletorDao extends BaseModel {
	
	private Counsletor data;

	public Counsletor getData() {
		return data;
	}

	public void setData(Counsletor data) {
		this.data = data;
	}
	
}
