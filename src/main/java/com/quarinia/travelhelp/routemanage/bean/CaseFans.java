/*
 * One user row for likepeope: id is sent by requestfen, and head is appended to the photo base
 * path. address is split on a dash, travelersStatus "1" or "2" picks badges, and schemeNum 1 or
 * flag disables the send button.
 */
package com.quarinia.travelhelp.routemanage.bean;

public class CaseFans {
	public int id;
	public String nickname;
	public String head;
	public int hyd;
	public int friendsnum;
	public int fansnum;
	public String friendtype;
	public int cid;
	public int schemeNum;
	public boolean flag;
	public String address;
	public String travelersStatus ;

	@Override
	public String toString() {
		return "CaseFans [id=" + id + ", nickname=" + nickname + ", head=" + head + ", hyd=" + hyd + ", friendsnum=" + friendsnum + ", fansnum=" + fansnum + ", friendtype=" + friendtype + ", cid=" + cid + ", schemeNum=" + schemeNum + ", flag=" + flag + ", address=" + address + ", travelersStatus=" + travelersStatus + "]";
	}
	
}
