/*
 * One page of DemandInfo entries with paging counters and no toString of its own.
 */
package com.quarinia.travelhelp.trends.bean;

import java.util.List;

public class CounselorDemandList {

	public int totalRecords;
	public int currentPage;
	public List<DemandInfo> data;
	public int pageSize;
}
