/*
 * Wraps a Parames payload in BaseModel's response fields. toString prints only the payload.
 */
package com.quarinia.travelhelp.trends;

import com.quarinia.travelhelp.bean.BaseModel;

public class FindDetillBean extends BaseModel {

	public Parames data;
	

	@Override
	public String toString() {
		return "FindDetillBean [data=" + data + "]";
	}
	

}
