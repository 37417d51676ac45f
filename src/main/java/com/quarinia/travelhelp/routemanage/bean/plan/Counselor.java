package com.quarinia.travelhelp.routemanage.bean.plan;

import java.io.Serializable;

public class Counselor implements Serializable{
	/**
	 * Fixed serialVersionUID keeps earlier serialized instances readable after fields are added;
	 * changing it makes them unreadable.
	 */
	private static final long serialVersionUID = -54578688356202L;

	//参数	说明
//	·id 顾问ID或会员id
	public String id;
//	·sex 性别
	public String sex;			
//	·goodEndCity 能提供服务的地区
	public String goodEndCity; 	
//	·goodTheme 能提供服务的主题
	public String goodTheme;	
//	·goodLargeClass 能提供服务的类别
	public String goodLargeClass;
//	·currentCity 当前地区
	public String currentCity;	
//	·propaganda 顾问宣传语
	public String propaganda;	
//	·attendBid 顾问参与的定制
	public String attendBid;	
//	·totalBid 顾问竞标数
	public String totalBid;		
//	·company 所属单位 
//	·status 状态标识
//	·updateTime 修改时间
//	·createTime 创建时间
//	·nickname 顾问名称
//	·head 顾问头像
//	·moble 顾问手机号
//	·birthday 顾问生日
//	·bidRate 中标率
//	·sendBid 顾问已投标

	public String nickname;		
	public String head;
	public String moble;
	public String birthday;
	public String status;
	public String updateTime;
	public String createTime;
	public String company;
	public String bidRate;
	public String sendBid;
	/**
	 * tid and start have no entry in the parameter table above.
	 */
	public String tid;
	public String start;
	
	
	
	/**
	 * toString leaves out company, attendBid, totalBid, bidRate, sendBid, tid and start.
	 */
	@Override
	public String toString() {
		return "Counselor [id=" + id + ", nickname=" + nickname + ", sex="
				+ sex + ", head=" + head + ", moble=" + moble + ", birthday="
				+ birthday + ", goodEndCity=" + goodEndCity + ", goodTheme="
				+ goodTheme + ", goodLargeClass=" + goodLargeClass
				+ ", currentCity=" + currentCity + ", propaganda=" + propaganda
				+ ", status=" + status + ", updateTime=" + updateTime
				+ ", createTime=" + createTime + "]";
	}
	
	
	
	
}
