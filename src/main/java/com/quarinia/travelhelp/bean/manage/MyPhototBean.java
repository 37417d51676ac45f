/*
 * All fields are public; Page pairs the album list with currentPage and totalRecords for paging.
 */
package com.quarinia.travelhelp.bean.manage;

import java.util.List;

import com.quarinia.travelhelp.bean.BaseModel;

/** Answer of app_getAlbumList: a page of albums, reached as data.data. */
public class MyPhototBean extends BaseModel {
	public Page data;

	public static class Page {
		public List<Photo> data;
		public int currentPage;
		public int totalRecords;
	}
}
