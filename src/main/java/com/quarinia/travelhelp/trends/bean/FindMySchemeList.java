package com.quarinia.travelhelp.trends.bean;

import com.quarinia.travelhelp.bean.manage.plusplan;

import java.util.List;

/**
 * One page of a counsellor's plans; data is null until set.
 */
public class FindMySchemeList {
	public int totalRecords;
	public int currentPage;
	public List<plusplan> data;
	public int pageSize;
}
