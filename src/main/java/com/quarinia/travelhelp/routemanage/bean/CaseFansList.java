/*
 * One page of CaseFans with total, page number and page size; likepeope reads only data.
 */
package com.quarinia.travelhelp.routemanage.bean;

import java.util.List;

public class CaseFansList{
	
	public List<CaseFans> data;
	
	public int totalRecords;
	
	public int currentPage;
	
	public int pageSize;

	@Override
	public String toString() {
		return "CaseFansList [totalRecords=" + totalRecords + ", currentPage=" + currentPage + ", data=" + data + ", pageSize=" + pageSize + "]";
	}
	
	
}
