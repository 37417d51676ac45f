/*
 * Adds public text fields to NewsData; photoNumber is a count held as text, so parse it before
 * arithmetic.
 */
package com.quarinia.travelhelp.bean.manage;

import com.quarinia.travelhelp.bean.NewsData;

/** The traveller on the route tab: NewsData's counters (text) plus who they are. */
public class PeopleDetill extends NewsData {
	public String head;
	public String nickname;
	public String address;
	public String travelersStatus;
	public String photoNumber;
}
