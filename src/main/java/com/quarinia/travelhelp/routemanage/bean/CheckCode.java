/*
 * Reply with three string fields; status is a String here, unlike the int status of other replies.
 */
package com.quarinia.travelhelp.routemanage.bean;

public class CheckCode {

    public String data;
    public String status;
    public String msg;
}
