/*
 * Carries its payload as a single String in public field data.
 */
package com.quarinia.travelhelp.bean;

public class NewsBean extends BaseModel {

	public String data;

}
