/*
 * Response wrapper that adds a BidSchemes payload in data to the inherited BaseModel fields.
 */
package com.quarinia.travelhelp.trends.bean;

import com.quarinia.travelhelp.bean.BaseModel;

public class BidSchemesBean extends BaseModel{

	public BidSchemes data;

	public BidSchemesBean() {
	}

	@Override
	public String toString() {
		return "BidSchemesBean [data=" + data + "]";
	}

	

	
}
