/*
 * BaseModel reply whose data is a list of AlbumPhoto records, printed by toString.
 */
package com.quarinia.travelhelp.routemanage.bean;

import com.quarinia.travelhelp.bean.BaseModel;

import java.util.List;

public class AlbumPhotoBean extends BaseModel{

	public List<AlbumPhoto> data;

	@Override
	public String toString() {
		return "AlbumPhotoBean [data=" + data + "]";
	}
	
}
