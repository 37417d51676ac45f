/*
 * Groups a PeopleDetill travelers entry with three public lists: customCaseList, albumList and
 * recommandCaseList. toString prints each through its own toString, and null fields print as null.
 */
package com.quarinia.travelhelp.bean;

import com.quarinia.travelhelp.bean.manage.PeopleDetill;
import com.quarinia.travelhelp.bean.manage.Photo;
import com.quarinia.travelhelp.bean.manage.plusplan;
import com.quarinia.travelhelp.routemanage.bean.photo.plandeillbean;

import java.util.List;

public class NewRequest  {
	public PeopleDetill travelers ;
	public List<plandeillbean>customCaseList ;
	public List<Photo> albumList;


	public List<plusplan>recommandCaseList ;

	@Override
	public String toString() {

		return "NewRequest [travelers=" + travelers + ", customCaseList="
				+ customCaseList + ", albumList=" + albumList + ", "
				+ "recommandCaseList=" + recommandCaseList + "]";
	}
}
