/*
 * One page of news items held as NewsList elements in data, with currentPage, pageSize and
 * totalRecords as counters.
 */
package com.quarinia.travelhelp.trends.bean;

import java.util.List;

public class MyNewsList {
	public int totalRecords;
	public int currentPage;
	public List<NewsList> data;
	public int pageSize;

	@Override
	public String toString() {
		return "MyNewsList [totalRecords=" + totalRecords + ", currentPage=" + currentPage + ", data=" + data + ", pageSize=" + pageSize + "]";
	}
}
