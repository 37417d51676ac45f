package com.quarinia.travelhelp.bean;

import java.util.List;

/**
 * Answer of the file upload (updateHeadFile): data holds the server paths of the uploaded files,
 * in the order they were sent.
 */
public class UpLoadPicDAO extends BaseModel {

	private List<String> data;

	public List<String> getData() {
		return data;
	}
}
