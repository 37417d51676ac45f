/*
 * One page of Comment entries in data, with currentPage, pageSize and totalRecords as paging
 * counters.
 */
package com.quarinia.travelhelp.trends.bean;

import java.util.List;

public class CommentList {
	
	public int totalRecords;
	public int currentPage;
	public List<Comment> data;
	public int pageSize;

	@Override
	public String toString() {
		return "CommentList [totalRecords=" + totalRecords + ", currentPage=" + currentPage + ", data=" + data + ", pageSize=" + pageSize + "]";
	}
}
