package com.quarinia.travelhelp.routemanage.bean.plan;

import java.io.Serializable;

/**
 * Element type of PlandDetill.recommendHotel. It must stay Serializable because PlandDetill is.
 */
public class Recommendhotel implements Serializable{
	private static final long serialVersionUID = -44568688356202L;
	//参数	说明
//	·id 推荐酒店ID
	public String id;
//	·sid 行程套餐id
	public String sid;			
//	·name 酒店名
	public String name;	
//	·level 评级
	public String level;			
//	·money 价格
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
		return "Recommendhotel [id=" + id + ", sid=" + sid + ", name=" + name
				+ ", level=" + level + ", money=" + money + ", reason="
				+ reason + ", updateTime=" + updateTime + ", createTime="
				+ createTime + ", image=" + image + "]";
	}
	
	
	
}
