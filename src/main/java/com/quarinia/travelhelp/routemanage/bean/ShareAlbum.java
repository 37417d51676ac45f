/*
 * Holds a single htmlCode string, with a toString that prints it.
 */
package com.quarinia.travelhelp.routemanage.bean;

public class ShareAlbum {

  public String htmlCode;

@Override
public String toString() {
	return "ShareAlbum [htmlCode=" + htmlCode + "]";
}
  
}
