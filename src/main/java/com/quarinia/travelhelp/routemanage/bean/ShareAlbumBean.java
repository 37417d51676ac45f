/*
 * BaseModel reply whose data is a ShareAlbum carrying the htmlCode string.
 */
package com.quarinia.travelhelp.routemanage.bean;

import com.quarinia.travelhelp.bean.BaseModel;

public class ShareAlbumBean extends BaseModel{

	public ShareAlbum data;

	@Override
	public String toString() {
		return "ShareAlbumBean [data=" + data + "]";
	}
	
}
