/*
 * Adds only the typed user payload; check status and null before reading getData.
 */
package com.quarinia.travelhelp.bean;

/**
 * Answer of login, regist and the traveller-detail calls: status and msg from BaseModel, the user
 * record in data (null when the answer carries none).
 */
public class LoginDAO extends BaseModel {

	private User data;

	public User getData() {
		return data;
	}
}
