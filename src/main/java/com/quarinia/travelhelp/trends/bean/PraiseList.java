/*
 * One page of Praise entries in data, with currentPage, pageSize and totalRecords as paging
 * counters.
 */
package com.quarinia.travelhelp.trends.bean;

import java.util.List;

public class PraiseList {
	public int totalRecords;
	public int currentPage;
	public List<Praise> data;
	public int pageSize;

	@Override
	public String toString() {
		return "PraiseList [totalRecords=" + totalRecords + ", currentPage=" + currentPage + ", data=" + data + ", pageSize=" + pageSize + "]";
	}

}
