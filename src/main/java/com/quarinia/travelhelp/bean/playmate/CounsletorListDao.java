/*
 * Page's counters totalRecords, currentPage and pageSize are private with no getters, so only the
 * list can be read; data and its list may be null.
 */
package com.quarinia.travelhelp.bean.playmate;

import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.bean.Counsletor;

import java.util.List;

/**
 * One page of counsellors: data.data holds the counsellors of the page.
 */
public class CounsletorListDao extends BaseModel {
	private Page data;

	public Page getData() {
		return data;
	}

	public static class Page {
		private int totalRecords, currentPage, pageSize;
		private List<Counsletor> data;

		public List<Counsletor> getData() {
			return data;
		}
	}
}
