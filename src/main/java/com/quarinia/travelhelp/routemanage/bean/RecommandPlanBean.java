/*
 * BaseModel reply whose data is a PlanzDataAll with the total and list.
 */
package com.quarinia.travelhelp.routemanage.bean;

import com.quarinia.travelhelp.bean.BaseModel;

public class RecommandPlanBean extends BaseModel{
 
	public PlanzDataAll data;

	@Override
	public String toString() {
		return "RecommandPlanBean [data=" + data + "]";
	}
	
}
