package com.quarinia.travelhelp.routemanage.bean;

import com.quarinia.travelhelp.bean.manage.plusplan;

/** One plan of PlanzDataAll's list. */
public class PlanListDetill extends plusplan {
}
