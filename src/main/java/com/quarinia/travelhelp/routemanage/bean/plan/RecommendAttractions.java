package com.quarinia.travelhelp.routemanage.bean.plan;

import java.io.Serializable;

/**
 * Element type of PlandDetill.recommendAttractions. It must stay Serializable because PlandDetill
 * is.
 */
public class RecommendAttractions implements Serializable{
	private static final long serialVersionUID = -54568688356202L;
	//参数	说明
//	·id 推荐景点ID
	public String id;
//	·sid 行程套餐id
	public String sid;		
//	·name 景点名称
	public String name;			
//	·time 游玩时长
	public String time;		
//	·money 门票费用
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
		return "RecommendAttractions [id=" + id + ", sid=" + sid + ", name="
				+ name + ", time=" + time + ", money=" + money + ", reason="
				+ reason + ", updateTime=" + updateTime + ", createTime="
				+ createTime + ", image=" + image + "]";
	}
	
	
}
