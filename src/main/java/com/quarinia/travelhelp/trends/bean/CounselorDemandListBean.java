/*
 * Response wrapper for a CounselorDemandList page; that type has no toString, so data prints in
 * default Object form.
 */
package com.quarinia.travelhelp.trends.bean;

import com.quarinia.travelhelp.bean.BaseModel;

public class CounselorDemandListBean extends BaseModel{

	public CounselorDemandList data;

	@Override
	public String toString() {
		return "CounselorDemandListBean [data=" + data + "]";
	}
}
