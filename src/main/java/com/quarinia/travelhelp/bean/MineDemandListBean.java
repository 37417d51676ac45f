package com.quarinia.travelhelp.bean;

import java.util.List;

/**
 * data is a public field and also has accessors; it is null, not empty, when the response has no
 * list.
 */
public class MineDemandListBean extends BaseModel {
	
	public List<DemandInfo2> data;

	public List<DemandInfo2> getData() {
		return data;
	}

	public void setData(List<DemandInfo2> data) {
		this.data = data;
	}
}
