package com.quarinia.travelhelp.bean.manage;

import com.quarinia.travelhelp.routemanage.bean.photo.plandeillbean;

/** One plan of a plan list (recommended, customised, a counsellor's own): the fields of plandeillbean. */
public class plusplan extends plandeillbean {
}
