/*
 * Mirrors a User into the SharePreferenceUtil store after login, and blanks the account fields on
 * logout. saveLoginInfo copies each user field through its own setter and raises the login flag
 * last. clearLoginInfo lowers the flag first and then empties the identity fields.
 */
package com.quarinia.travelhelp.utils;

import com.quarinia.travelhelp.bean.User;

/**
 * Copies the logged-in user's data into the preferences, and clears it again.
 */
public class SaveLoginInfoUtil {

	public static void saveLoginInfo(User user, SharePreferenceUtil prefs) {
		// A null user writes nothing, so the stored fields and the login flag keep whatever they
		// held before.
		if (user == null) {
			return;
		}
		prefs.setID(user.getId());
		prefs.setName(user.getNickname());
		prefs.setHead(user.getHead());
		prefs.setMobile(user.getMobile());
		prefs.setBirthday(user.getBirthday());
		prefs.setAddress(user.getAddress());
		prefs.setSex(user.getSex());
		prefs.setType(user.getType());
		prefs.setStatus(user.getStatus());
		prefs.setWeixin(user.getWeixin());
		prefs.setCid(user.getCid());
		prefs.setTravelersStatus(user.getTravelersStatus());
		prefs.setGuid(user.getGuid());
		prefs.setFanNumber(user.getFanNumber());
		prefs.setLiveness(user.getLiveness());
		prefs.setCreatetime(user.getCreateTime());
		prefs.setRegtime(user.getRegTime());
		prefs.setUpdatetime(user.getUpdateTime());
		prefs.setTenderDemande(user.getTenderDemand());
		prefs.setPicNumber(user.getPhotoNumber());
		prefs.setDayNumber(user.getDayNumber());
		prefs.setAlbumumber(user.getAlbumNumber());
		prefs.setPlayerNumber(user.getPlayerNumber());
		prefs.setPraiseNmuber(user.getSharePraiseNumber());
		prefs.setCommentNumber(user.getShareCommentNumber());
		prefs.setShareNumber(user.getShareNumber());
		prefs.setSchemeNumber(user.getSchemeNum());
		// The flag is raised only after every field above has been written.
		prefs.setLogin(true);
	}

	public static void clearLoginInfo(SharePreferenceUtil prefs) {
		prefs.setLogin(false);
		// Only these fields are emptied. Birthday, address, the counters and the other values
		// written by saveLoginInfo keep their stored values. The password is cleared here although
		// saveLoginInfo never writes it.
		prefs.setID("");
		prefs.setLoginPassword("");
		prefs.setName("");
		prefs.setHead("");
		prefs.setMobile("");
		prefs.setWeixin("");
		prefs.setCid("");
		prefs.setTravelersStatus("");
	}
}
