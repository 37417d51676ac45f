/*
 * BaseModel reply wrapping a CaseFansList; likepeope reads data.data only when this and data are
 * non-null and status is 0.
 */
package com.quarinia.travelhelp.routemanage.bean;

import com.quarinia.travelhelp.bean.BaseModel;

public class CaseFansListbean extends BaseModel{

	public CaseFansList data;

	@Override
	public String toString() {
		return "CaseFansListbean [data=" + data + "]";
	}
	
	
}
