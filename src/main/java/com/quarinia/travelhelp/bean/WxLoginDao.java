/*
 * Same shape as LoginDAO but its own type; data may be absent, as when status is 1.
 */
package com.quarinia.travelhelp.bean;

/**
 * Answer of the WeChat calls (wxLogin, wxRegist, bangwx). For wxLogin, status 1 means no account
 * is bound to the openId yet; otherwise data is the logged-in user.
 */
public class WxLoginDao extends BaseModel {

	private User data;

	public User getData() {
		return data;
	}
}
