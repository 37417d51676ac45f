/*
 * Public paging counters currentPage, totalRecords and pageSize, beside the plans of that page.
 */
package com.quarinia.travelhelp.bean.manage;

import java.util.List;

/** One page of plans. */
public class plusphoto {
	public List<plusplan> data;
	public int currentPage;
	public int totalRecords;
	public int pageSize;
}
