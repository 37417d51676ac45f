/*
 * Holds one page of MyPlayer entries together with the paging figures sent with it, printed in
 * that order by toString.
 */
package com.quarinia.travelhelp.trends;

import java.util.List;

/**
 * 我的游记 &gt; 我的分享
 * @see MyPlayerShareList
 */
public class MyPlayerShare {
	
	/** 总的条数 */
	public int totalRecords;
	/** 当前页 */
	public int currentPage;
	public List<MyPlayer> data;
	/** 每页显示条数 */
	public int pageSize;
	
	@Override
	public String toString() {
		return "MyPlayerShare [totalRecords=" + totalRecords
				+ ", currentPage=" + currentPage + ", data=" + data
				+ ", pageSize=" + pageSize + "]";
	}
	
}
