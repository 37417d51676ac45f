/*
 * Response wrapper whose data field carries a single DemandInfo alongside the BaseModel fields.
 */
package com.quarinia.travelhelp.trends.bean;

import com.quarinia.travelhelp.bean.BaseModel;

public class DemandInfoBean extends BaseModel {

	public DemandInfo data;

	public DemandInfoBean() {
	}

	@Override
	public String toString() {
		return "DemandInfoBean [data=" + data + "]";
	}
}
