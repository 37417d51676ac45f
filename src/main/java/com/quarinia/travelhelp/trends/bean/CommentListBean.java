/*
 * Response wrapper whose data field carries a CommentList page on top of the BaseModel fields.
 */
package com.quarinia.travelhelp.trends.bean;

import com.quarinia.travelhelp.bean.BaseModel;

public class CommentListBean extends BaseModel {

	public CommentList data;

	public CommentListBean() {
	}

	@Override
	public String toString() {
		return "CommentListBean [data=" + data + "]";
	}

}
