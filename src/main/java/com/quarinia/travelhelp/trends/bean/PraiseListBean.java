/*
 * Response wrapper whose data field carries a PraiseList page on top of the BaseModel fields.
 */
package com.quarinia.travelhelp.trends.bean;

import com.quarinia.travelhelp.bean.BaseModel;

public class PraiseListBean extends BaseModel {

	public PraiseList data;

	public PraiseListBean() {
	}

	@Override
	public String toString() {
		return "PraiseListBean [data=" + data + "]";
	}

}
