/*
 * Holds a total count and a list of PlanListDetill entries, with a toString for logging.
 */
package com.quarinia.travelhelp.routemanage.bean;

import java.util.List;

public class PlanzDataAll {

	 public int total;
	 public List<PlanListDetill> list; 
	@Override
	public String toString() {
		return "PlanzDataAll [total=" + total + ", list=" + list + "]";
	}
	 
}
