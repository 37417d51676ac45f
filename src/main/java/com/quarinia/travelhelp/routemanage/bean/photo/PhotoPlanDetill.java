/*
 * Wraps a single PhotoPlan as data in a BaseModel subclass, and toString prints only that data.
 */
package com.quarinia.travelhelp.routemanage.bean.photo;

import com.quarinia.travelhelp.bean.BaseModel;

public class PhotoPlanDetill extends BaseModel{
	public PhotoPlan data;

	@Override
	public String toString() {
		return "PhotoPlanDetill [data=" + data + "]";
	}
	
}
