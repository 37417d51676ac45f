package com.quarinia.travelhelp.routemanage.bean.plan;

import java.io.Serializable;

/**
 * Element type of PlandDetill.recommendFood. It must stay Serializable because PlandDetill is
 * serialized with it.
 */
public class Recommendfood implements Serializable{
	private static final long serialVersionUID = -5456868356202L;
	//参数	说明
//	·id 推荐美食id
	public String id;
//	·sid 行程套餐id
	public String sid;			
//	·name 餐厅名
	public String name;	
//	·restaurant 餐厅
	public String restaurant;			
//	·money 平均消费
	public String money;	
//	·reason 推荐理由
	public String reason;	
//	·updateTime 修改时间
	public String updateTime;	
//	·createTime 创建时间
	public String createTime;	
//	·image 图片地址
	public String image;
	@Override
	public String toString() {
		return "Recommendfood [id=" + id + ", sid=" + sid + ", name=" + name
				+ ", restaurant=" + restaurant + ", money=" + money
				+ ", reason=" + reason + ", updateTime=" + updateTime
				+ ", createTime=" + createTime + ", image=" + image + "]";
	}
	
	
	
}
