package com.quarinia.travelhelp.routemanage.bean.plan;

import java.io.Serializable;

/**
 * Element type of PlandDetill.recommendShopping. It must stay Serializable because PlandDetill is.
 */
public class Recommendshopping implements Serializable{
	private static final long serialVersionUID = -54368688356202L;
	//参数	说明
//	·id 推荐购物id
	public String id;
//	·sid 行程套餐id
	public String sid;			
//	·name 购物地点	
	public String name;	
//	·addr 详细地址
	public String addr;			
//	·money 平均消费
	public String money;		
//	·reason 推荐理由
	public String reason;	
//	·updateTime 修改时间
	public String updateTime;	
//	·createTime 创建时间
	public String createTime;
//	·image	String	图片地址
	public String image;	
	@Override
	public String toString() {
		return "Recommendshopping [id=" + id + ", sid=" + sid + ", name="
				+ name + ", addr=" + addr + ", money=" + money + ", reason="
				+ reason + ", updateTime=" + updateTime + ", createTime="
				+ createTime + ", image=" + image + "]";
	}
	
	
}
