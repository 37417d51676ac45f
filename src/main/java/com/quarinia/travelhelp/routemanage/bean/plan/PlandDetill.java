package com.quarinia.travelhelp.routemanage.bean.plan;

import java.io.Serializable;
import java.util.List;

/**
 * Being Serializable means every referenced type must be too: Counselor and each Recommend element
 * class implement it, and the list objects assigned here must be serializable lists.
 */
public class PlandDetill implements Serializable{
	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = -52568688356202L;
	//参数	说明
//	·id 行程套餐id
	public String id;
//	·cid 会员id
	public String cid;			
//	·type 类型
	public String type;			
//	·name 行程名称
	public String name;	
//	·mode 出行方式
	public String mode;	
//	·endCity 目的地
	public String endCity;	
//	·theme 主题
	public String theme;	
//	·largeClass 类别名称
	public String largeClass;	
//	·num 行程天数
	public String num;		
//	·money 预计金额
	public String money;		
//	·image 图片地址
	public String image;				
//	·description 描述
	public String description;
//	·status 状态标识
	public String status;
//	·updateTime 修改时间
	public String updateTime;
//	·createTime 创建时间
	public String createTime;
//	·detail 详情(HTML)
	public String detail;
//	·counselor 顾问信息
	public Counselor counselor;
//	·recommendAttractions 推荐景点 
	public List<RecommendAttractions> recommendAttractions;
//	·recommendFood 推荐美食 
	public List<Recommendfood> recommendFood;	
//	·recommendHotel 推荐酒店
	public List<Recommendhotel> recommendHotel;	
//	·recommendShopping 推荐购物 
	public List<Recommendshopping> recommendShopping;
//	·recommendSchedule 推荐行程安排 
	public List<Recommendschedule> recommendSchedule;
//	·recommendOther 其他注意事项 
	public List<Recommendother> recommendOther;
	
	/**
	 * Also calls toString on counselor and on every element of each list.
	 */
	@Override
	public String toString() {
		return "PlandDetill [id=" + id + ", cid=" + cid + ", type=" + type
				+ ", name=" + name + ", mode=" + mode + ", endCity=" + endCity
				+ ", theme=" + theme + ", largeClass=" + largeClass + ", num="
				+ num + ", money=" + money + ", image=" + image
				+ ", description=" + description + ", status=" + status
				+ ", updateTime=" + updateTime + ", createTime=" + createTime + ", detail=" + detail
				+ ", counselor=" + counselor + ", recommendAttractions="
				+ recommendAttractions + ", recommendFood=" + recommendFood
				+ ", recommendHotel=" + recommendHotel + ", recommendShopping="
				+ recommendShopping + ", recommendSchedule="
				+ recommendSchedule + ", recommendOther=" + recommendOther
				+ "]";
	}
	
	
	
	
}
