/*
 * Same paged shape as the other list answers, here holding Share; the counters have no getters, so
 * paging cannot be read from it.
 */
package com.quarinia.travelhelp.bean.playmate;

import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.bean.Share;

import java.util.List;

/**
 * One page of shares: data.data holds the shares of the page.
 */
public class ShareDao extends BaseModel {
	private Page data;

	public Page getData() {
		return data;
	}

	public static class Page {
		private int totalRecords, currentPage, pageSize;
		private List<Share> data;

		public List<Share> getData() {
			return data;
		}
	}
}
