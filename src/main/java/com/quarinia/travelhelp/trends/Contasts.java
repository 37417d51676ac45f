/*
 * Two static strings, startTime and endTime, shared across classes.
 */
package com.quarinia.travelhelp.trends;

public class Contasts {

	public static String startTime;
	
	public static String endTime;
}
