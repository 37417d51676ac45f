/*
 * BaseModel reply carrying a single String data value, printed by toString.
 */
package com.quarinia.travelhelp.routemanage.bean;

import com.quarinia.travelhelp.bean.BaseModel;

/**
 * 图片保存 返回参数
 */
public class addPhotobean extends BaseModel{

	public String data;

	@Override
	public String toString() {
		return "addPhotobean [data=" + data + "]";
	}
	
}
