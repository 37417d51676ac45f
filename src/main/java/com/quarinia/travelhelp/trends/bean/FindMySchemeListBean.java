/*
 * Response wrapper whose data field carries a FindMySchemeList payload alongside the inherited
 * BaseModel fields.
 */
package com.quarinia.travelhelp.trends.bean;

import com.quarinia.travelhelp.bean.BaseModel;

public class FindMySchemeListBean extends BaseModel {

	public FindMySchemeList data;

	public FindMySchemeListBean() {
	}

	@Override
	public String toString() {
		return "FindMySchemeListBean [data=" + data + "]";
	}
}
