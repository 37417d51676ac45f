package com.quarinia.travelhelp.routemanage.bean.plan;

import java.io.Serializable;

/**
 * Element type of PlandDetill.recommendOther. toString prints every field.
 */
public class Recommendother implements Serializable{
	private static final long serialVersionUID = -54568688356201L;
	//参数	说明
//	·id	其它ID
	public String id;
//	·sid	行程套餐id
	public String sid;
//	·content	注意事项
//	·updateTime	修改时间
//	·createTime	创建时间
	public String content;
	public String updateTime;
	public String createTime;
	@Override
	public String toString() {
		return "Recommendother [id=" + id + ", sid=" + sid + ", content="
				+ content + ", updateTime=" + updateTime + ", createTime="
				+ createTime + "]";
	}
	
	
}
