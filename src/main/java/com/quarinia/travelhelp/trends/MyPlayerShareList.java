/*
 * Carries a MyPlayerShare page as the data of a BaseModel reply.
 */
package com.quarinia.travelhelp.trends;

import com.quarinia.travelhelp.bean.BaseModel;

/**
 * 我的游记 &gt; 我的分享
 */
public class MyPlayerShareList extends BaseModel{
	
	public MyPlayerShare data;
	@Override
	public String toString() {
		return "MyPlayerShareList [data=" + data + "]";
	}
	
}
