/*
 * Holds ten counters as public String fields, so callers must parse them before doing arithmetic.
 * toString prints every field as name=value, in declaration order, with a null shown as the text
 * null.
 */
package com.quarinia.travelhelp.bean;

public class NewsData {

	public String picNumber;
	public String dayNumber;
	public String albumNumber;
	public String playerNumber;
	public String fanNumber;
	public String liveness;
	public String sharePraiseNumber;
	public String shareCommentNumber;
	public String shareNumber;
	public String mySchemeNum;

	@Override
	public String toString() {
		return "NewsData [picNumber=" + picNumber + ", dayNumber="
				+ dayNumber + ", albumNumber=" + albumNumber
				+ ", playerNumber=" + playerNumber + ", fanNumber="
				+ fanNumber + ", liveness=" + liveness
				+ ", sharePraiseNumber=" + sharePraiseNumber
				+ ", shareCommentNumber=" + shareCommentNumber
				+ ", shareNumber=" + shareNumber + ", mySchemeNum="
				+ mySchemeNum + "]";
	}

}
