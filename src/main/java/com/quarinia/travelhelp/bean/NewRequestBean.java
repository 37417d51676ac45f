/*
 * Holds one NewRequest in data; toString delegates to its toString.
 */
package com.quarinia.travelhelp.bean;

public class NewRequestBean extends BaseModel {
	
	public  NewRequest data;

	@Override
	public String toString() {
		return "NewRequestBean [data=" + data + "]";
	}
	
}
