/*
 * Pairs a day number with a boolean flag; the constructor stores day in days.
 */
package com.quarinia.travelhelp.routemanage.bean;

public class Calendars {
	public  int days;
	public boolean flag;

	public Calendars(int day,boolean flag) {
		this.days = day;
		this.flag = flag;
	}
	
}
