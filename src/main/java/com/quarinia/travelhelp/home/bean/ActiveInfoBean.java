package com.quarinia.travelhelp.home.bean;

import com.quarinia.travelhelp.bean.BaseModel;

/**
 * Answer of app_getActiveInfo: the featured activity in data.
 */
public class ActiveInfoBean extends BaseModel {
	public ActiveInfo data;
}
