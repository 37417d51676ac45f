/*
 * Holds a DemandInfo list in data; getData and setData share that same list reference.
 */
package com.quarinia.travelhelp.bean;

import com.quarinia.travelhelp.trends.bean.DemandInfo;

import java.util.List;

public class MineDemandListBean extends BaseModel {
	
	public List<DemandInfo> data;

	public List<DemandInfo> getData() {
		return data;
	}

	public void setData(List<DemandInfo> data) {
		this.data = data;
	}
}
