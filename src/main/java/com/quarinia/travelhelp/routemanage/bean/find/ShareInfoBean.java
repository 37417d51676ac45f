/*
 * Declares ShareInfoBean, a class with no fields or methods of its own.
 */
package com.quarinia.travelhelp.routemanage.bean.find;

public class ShareInfoBean{
}
