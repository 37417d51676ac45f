package com.quarinia.travelhelp.routemanage.bean.plan;

import java.io.Serializable;

/**
 * Element of PlandDetill.recommendSchedule. day is a string, so sorting schedules by it as text
 * puts "10" before "2".
 */
public class Recommendschedule implements Serializable{
	private static final long serialVersionUID = -54568686356202L;
	//参数	说明
//	·id 推荐行程安排id
	public String id;
//	·sid 行程套餐id
	public String sid;			
//	·traffic 交通费
	public String traffic;			
//	·money 费用总计
	public String money;		
//	·day 第几天
	public String day;			
//	·morning 上午
	public String morning;			
//	·afternoon 下午
	public String afternoon;			
//	·evening 晚上
	public String evening;			
//	·updateTime 修改时间
	public String updateTime;	
//	·createTime 创建时间
	public String createTime;
	@Override
	public String toString() {
		return "Recommendschedule [id=" + id + ", sid=" + sid + ", traffic="
				+ traffic + ", money=" + money + ", day=" + day + ", morning="
				+ morning + ", afternoon=" + afternoon + ", evening=" + evening
				+ ", updateTime=" + updateTime + ", createTime=" + createTime
				+ "]";
	}
	
	
}
