/*
 * Describes one travel demand: start and end city and time, number of days, theme and class,
 * special needs, offered price, bid counts, phone and the requesting user as a nested Demand.
 * Counts such as days, bidCount and maxBidCount are ints and read as 0 when never set, while num
 * and money are kept as strings. isShow is a plain boolean that starts false.
 */
package com.quarinia.travelhelp.trends.bean;

public class DemandInfo {
	/** 需求id */
	public int id;
	/** 需求名字 */
	public String demandName;
	/** 出行天数 */
	public int days;
	/** 用户id */
	public int tid;
	/** 咨询师id */
	public String cid;
	public int way;
	/** 开始时间 */
	public String startTime;
	/** 开始市区 */
	public String startCity;
	/** 结束时间 */
	public String endTime;
	/** 结束市区 */
	public String endCity;
	/** 最多可接单 数 */
	public String num;
	/** 出行主题 */
	public String theme;
	/** 大类别 */
	public String largeClass;
	/** 特殊需求 */
	public String specialNeeds;
	/** 报价 */
	public String money;
	/** 竞标数 */
	public int maxBidCount;
	/** 已竞标数 */
	public int bidCount;
	/** 电话 */
	public String moble;
	/** 行程 */
	public String wayStr;
	/** 竞标时间 */
	public String bidWinTime;
	/** 用户 */
	public Demand travelers;
	public String overTime;
	/** 是否显示 */
	public boolean isShow;
	/** 是否有意向 */
	public String isYqIndex;

	/**
	 * Lists every field; travelers prints through Demand.toString, which drops that user's member
	 * level.
	 */
	@Override
	public String toString() {
		return "DemandInfo [id=" + id + ", demandName=" + demandName + ", days=" + days + ", tid=" + tid + ", cid=" + cid + ", way=" + way + ", startTime=" + startTime + ", startCity="
				+ startCity + ", endTime=" + endTime + ", endCity=" + endCity + ", num=" + num + ", theme=" + theme + ", largeClass=" + largeClass + ", specialNeeds=" + specialNeeds
				+ ", money=" + money + ", maxBidCount=" + maxBidCount + ", bidCount=" + bidCount + ", moble=" + moble + ", wayStr=" + wayStr + ", bidWinTime=" + bidWinTime
				+ ", travelers=" + travelers + ", overTime=" + overTime + ", isShow=" + isShow + ", isYqIndex=" + isYqIndex + "]";
	}

}
