/*
 * typeStr is text, so compare it with string literals; data and typeStr stay null when the answer
 * leaves them out, so check both before reading.
 */
package com.quarinia.travelhelp.bean.playmate;

import com.quarinia.travelhelp.bean.BaseModel;

/**
 * Answer of getFriendType: typeStr "1" when the asking user does not follow the other one, "2"
 * when he does, "3" when they follow each other, "4" when the other one is himself; the screens
 * show "2", "3" and "4" as followed.
 */
public class CheckFriendTypeDao extends BaseModel {
	private FriendType data;

	public FriendType getData() {
		return data;
	}

	public static class FriendType {
		private String typeStr;

		public String getTypeStr() {
			return typeStr;
		}
	}
}
