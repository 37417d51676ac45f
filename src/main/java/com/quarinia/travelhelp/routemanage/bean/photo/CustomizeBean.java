/*
 * Wraps one customizeplan value as data in a BaseModel subclass, and prints only that value in
 * toString.
 */
package com.quarinia.travelhelp.routemanage.bean.photo;

import com.quarinia.travelhelp.bean.BaseModel;

public class CustomizeBean extends BaseModel{

	public customizeplan data;
	
	@Override
	public String toString() {
		return "CustomizeBean [data=" + data + "]";
	}
	
}
