/*
 * Wraps one PlandDetill as data in a BaseModel subclass, and toString shows only data, not
 * inherited fields.
 */
package com.quarinia.travelhelp.routemanage.bean.plan;

import com.quarinia.travelhelp.bean.BaseModel;

public class PlandDetillBean extends BaseModel{
	public PlandDetill data;

	@Override
	public String toString() {
		return "PlandDetillBean [data=" + data + "]";
	}


	
	
}
