package com.quarinia.travelhelp.home.bean;

import com.quarinia.travelhelp.bean.BaseModel;

import java.util.List;

/**
 * Answer of app_getShareList: one page of the public feed.
 */
public class SharaListBean extends BaseModel {
	public SharaList data;

	public static class SharaList {
		public int totalRecords;
		public int currentPage;
		public List<Shara> data;
		public int pageSize;
	}
}
