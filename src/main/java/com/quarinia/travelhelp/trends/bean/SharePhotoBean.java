/*
 * Response wrapper for a SharePhoto payload, which prints in default Object form.
 */
package com.quarinia.travelhelp.trends.bean;

import com.quarinia.travelhelp.bean.BaseModel;

public class SharePhotoBean extends BaseModel {

	public SharePhoto data;

	@Override
	public String toString() {
		return "SharePhotoBean [data=" + data + "]";
	}

}
