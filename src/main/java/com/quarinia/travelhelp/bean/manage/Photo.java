package com.quarinia.travelhelp.bean.manage;

import com.quarinia.travelhelp.routemanage.bean.photo.PhotoPlan;

/** One album of an album list: the fields of PhotoPlan. */
public class Photo extends PhotoPlan {
}
