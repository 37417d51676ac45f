/*
 * Response wrapper whose data field carries a MyNewsList page on top of the BaseModel fields.
 */
package com.quarinia.travelhelp.trends.bean;

import com.quarinia.travelhelp.bean.BaseModel;

public class MyNewsListBean extends BaseModel {

	public MyNewsList data;

	public MyNewsListBean() {
	}

	@Override
	public String toString() {
		return "MyNewsListBean [data=" + data + "]";
	}

}
