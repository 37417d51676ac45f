package com.quarinia.travelhelp.home.bean;

/**
 * One picture of the featured activity.
 */
public class Info {
	public String path;
}
