/*
 * Carries the nickname, head image and member level of the user behind a demand.
 */
package com.quarinia.travelhelp.trends.bean;

public class Demand {
	/** 昵称 */
	public String nickname;
	/** 头像 */
	public String head;

	/** 会员等级 */
	public String travelersStatus;

	/**
	 * Leaves out travelersStatus.
	 */
	@Override
	public String toString() {
		return "Demand [nickname=" + nickname + ", head=" + head + "]";
	}

}
