package com.quarinia.travelhelp.routemanage.bean.photo;

import com.quarinia.travelhelp.bean.manage.plusphoto;

/** CustomizeBean's payload: a page of customised plans. */
public class customizeplan extends plusphoto {
}
