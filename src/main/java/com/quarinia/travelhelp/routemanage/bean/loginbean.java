/*
 * Reply holder with int status, int data and a message, and no toString.
 */
package com.quarinia.travelhelp.routemanage.bean;

public class loginbean{

	public int status;
	public int data;
	public String msg;
}
