/*
 * Adds one public field to BaseModel: the page object of type plusphoto.
 */
package com.quarinia.travelhelp.bean.manage;

import com.quarinia.travelhelp.bean.BaseModel;

/** Answer of the plan lists: a page of plans in data. */
public class PlusPhotoBean extends BaseModel {
	public plusphoto data;
}
