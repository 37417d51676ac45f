package com.quarinia.travelhelp.trends.bean;

import java.util.List;

/**
 * One page of the schemes bid on a demand; data is null until set.
 */
public class BidSchemes {
	public int totalRecords;
	public int currentPage;
	public List<Schemes> data;
	public int pageSize;
}
