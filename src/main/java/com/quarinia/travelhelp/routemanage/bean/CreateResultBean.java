/*
 * BaseModel reply whose only payload is an int data value, shown by toString.
 */
package com.quarinia.travelhelp.routemanage.bean;

import com.quarinia.travelhelp.bean.BaseModel;

public class CreateResultBean extends BaseModel{

    public int data;

	@Override
	public String toString() {
		return "CreateResultBean [data=" + data + "]";
	}
    
}
