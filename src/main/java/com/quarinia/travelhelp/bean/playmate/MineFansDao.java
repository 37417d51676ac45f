/*
 * Page's counters are private with no getters, so callers reach only the list; RecommandPlayerDao
 * reuses the whole shape by extending this class.
 */
package com.quarinia.travelhelp.bean.playmate;

import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.bean.User;

import java.util.List;

/**
 * One page of users (fans, playmates, players found): data.data holds the users of the page.
 */
public class MineFansDao extends BaseModel {
	private Page data;

	public Page getData() {
		return data;
	}

	public static class Page {
		private int totalRecords, currentPage, pageSize;
		private List<User> data;

		public List<User> getData() {
			return data;
		}
	}
}
