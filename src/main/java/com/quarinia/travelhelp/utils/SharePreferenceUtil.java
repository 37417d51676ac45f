/*
 * Keeps the signed-in user's session flags, profile fields and counters in one private
 * SharedPreferences file. Typed getters supply a default for each absent key, and setters write
 * and commit at once. A single lazily created instance owns the preferences handle and one shared
 * editor, so callers go through getInstance. A static listener list, separate from the instance,
 * hears dataChange after setNews and some profile setters write; the other setters stay silent, so
 * their changes are only seen on the next read.
 */
package com.quarinia.travelhelp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class SharePreferenceUtil {
	/**
	 * Created on the first getInstance call, then returned by every later call.
	 */
	private static SharePreferenceUtil preferenceUtil;

	private SharedPreferences mSharedPreferences;

	/**
	 * Created once in the constructor and shared by every setter; each setter commits right after
	 * its put, so no change waits for a later commit.
	 */
	private SharedPreferences.Editor editor;

	/**
	 * Only the context from the first call is used to open the file; contexts passed later are
	 * ignored because the instance already exists.
	 */
	public static SharePreferenceUtil getInstance(Context context) {
		if (preferenceUtil == null) {
			preferenceUtil = new SharePreferenceUtil(context);
		}
		return preferenceUtil;
	}

	/**
	 * Static and shared by all callers regardless of instance. It keeps listeners in registration
	 * order and accepts the same listener more than once, in which case that listener is notified
	 * once per entry.
	 */
	public static final List<DataNotification> notificationList = new ArrayList<DataNotification>();

	/**
	 * Takes no arguments, so a listener learns only that some watched field changed and must read
	 * back through the getters to find which.
	 */
	public interface DataNotification {
		public void dataChange();
	}

	public static void add(DataNotification notifi) {
		notificationList.add(notifi);
	}

	/**
	 * Removes only the first matching entry, so a listener added twice needs two removes; removing
	 * a listener that was never added changes nothing.
	 */
	public static void remove(DataNotification notifi) {
		notificationList.remove(notifi);
	}

	/**
	 * Calls every listener synchronously on the caller's thread, in the order they were added. A
	 * listener must not add or remove listeners from inside dataChange, because changing the list
	 * during the for-each loop makes its iterator throw ConcurrentModificationException.
	 */
	public static void dataNotification() {
		for (DataNotification notification : notificationList) {
			notification.dataChange();
		}
	}

	/**
	 * Opens the preferences file under its fixed name in private mode, then makes the editor once
	 * so all setters share it.
	 */
	private SharePreferenceUtil(Context context) {
		mSharedPreferences = context.getSharedPreferences("piaoba",
				Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
	}

	/**
	 * These key strings are the identifiers stored on disk. Renaming one makes values already
	 * saved under the old name unreachable, and its getter then falls back to its default.
	 */
	private final String SHARED_KEY_LOGIN = "shared_key_login";
	private final String SHARED_KEY_FIRST_LOGIN = "shared_key_first_login";
	private final String SHARED_KEY_GUIDE = "shared_key_guide";
	private final String SHARED_KEY_GUIDE_ID = "shared_key_guide_id";
	private final String SHARED_KEY_OPEN_ID = "shared_key_open_id";
	private final String SHARED_KEY_REAL = "shared_key_real";
	private final String IS_PHONE_LOGIN = "is_phone_login";
	private final String SHARED_LOGINID = "shared_loginId";
	private String GUID = "guid";
	private final String SHARED_KEY_LOGINPASSWORD = "shared_key_loginpassword";
	private String SHARED_USER_MOBILE = "shared_user_mobile";
	private String SHARED_USER_NAME = "shared_user_name";
	private String SHARED_KEY_USERIMG = "shared_key_userimg";
	private String SHARED_KEY_CITYONE = "shared_key_cityone";
	private String SHARED_KEY_WEIXIN = "shared_key_weixin";
	private String SHARED_KEY_SEX = "shared_key_sex";
	private String SHARED_KEY_CITYTWO = "shared_key_citytwo";
	private String SHARED_KEY_ADDRESS = "shared_key_address";
	private String SHARED_KEY_BIRTHDAY = "shared_key_birthday";
	private String TRAVELERSTATUS = "TravelersStatus";
	private String SHARED_KEY_COOKIE = "shared_key_cookie";
	private String SHARED_KEY_TYPE = "shared_key_type";
	private String SHARED_KEY_STATUS = "shared_key_status";
	private String SHARED_KEY_FANNUMBER = "shared_key_fannumber";
	private String SHARED_KEY_LIVENESS = "shared_key_liveness";
	private String SHARED_KEY_UPDATETIME = "shared_key_updatetime";
	private String SHARED_KEY_CREATETIME = "shared_key_createtime";
	private String SHARED_KEY_REGTIME = "shared_key_regtime";
	private String SHARED_KEY_CID = "shared_key_cid";
	private String SHARED_KEY_TENDERDEMAND = "shared_key_tenderdemand";
	private String SHARED_KEY_PICNUMBER = "shared_key_picnumber";
	private String SHARED_KEY_DAYNUMBER = "shared_key_daynumber";
	private String SHARED_KEY_ALBUMNUMBER = "shared_key_albumnumber";
	private String SHARED_KEY_PLAYERNUMBER = "shared_key_playernumber";
	private String SHARED_KEY_PRAISENUMBER = "shared_key_praisenumber";
	private String SHARED_KEY_COMMENTNUMBER = "shared_key_commentnumber";
	private String SHARED_KEY_SHARENUMBER = "shared_key_sharenumber";
	private String SHARED_KEY_SCHEMENUMBER = "shared_key_schemenumber";

	private String COUNSLETOR_GOODENDCITY = "goodendcity";
	private String COUNSLETOR_GOODTHEME = "goodtheme";
	private String COUNSLETOR_GOODLARGECLASS = "goodlargeclass";
	private String COUNSLETOR_PROPAGANDA = "propaganda";

	private String VERSION_UPDATE = "version_update";
	/**
	 * 判断是否是第一次登录
	 */
	public boolean isFirstLogin() {
		// Defaults to true, so a fresh install or cleared data reports a first login until
		// setNoFirstLogin runs.
		return mSharedPreferences.getBoolean(SHARED_KEY_FIRST_LOGIN, true);
	}

	/**
	 * 不是第一次登录
	 */
	public void setNoFirstLogin() {
		// commit writes synchronously, so a read straight after this call already sees false.
		editor.putBoolean(SHARED_KEY_FIRST_LOGIN, false);
		editor.commit();
	}

	/**
	 * 是否是导游
	 */
	public boolean getIsGuide() {
		return mSharedPreferences.getBoolean(SHARED_KEY_GUIDE, false);
	}

	/**
	 * 是否是导游
	 */
	public void setGuide(boolean isGuide) {
		editor.putBoolean(SHARED_KEY_GUIDE, isGuide);
		editor.commit();
	}

	/**
	 * 导游ID
	 */
	public String getGuidId() {
		// Returns the string "-1" when no guide ID has been stored, so an unset ID is told apart
		// by that value, not by an empty string.
		return mSharedPreferences.getString(SHARED_KEY_GUIDE_ID, "-1");
	}

	/**
	 * 设置导游ID
	 */
	public void setGuidId(String guidId) {
		editor.putString(SHARED_KEY_GUIDE_ID, guidId);
		editor.commit();
	}

	/**
	 * 是否已登录
	 */
	public boolean isLogin() {
		return mSharedPreferences.getBoolean(SHARED_KEY_LOGIN, false);
	}

	/**
	 * 设置已登录
	 */
	public void setLogin(boolean login) {
		editor.putBoolean(SHARED_KEY_LOGIN, login);
		editor.commit();
	}

	public void setTravelersStatus(String travelersStatus) {
		editor.putString(TRAVELERSTATUS, travelersStatus);
		editor.commit();
	}

	public String getTravelersStatus() {
		return mSharedPreferences.getString(TRAVELERSTATUS, "");
	}

	public void setGuid(String guid) {
		editor.putString(GUID, guid);
		editor.commit();
	}

	public String getGuid() {
		return mSharedPreferences.getString(GUID, "");
	}

	public void setCookie(String cookie) {
		editor.putString(SHARED_KEY_COOKIE, cookie);
		editor.commit();
	}

	public String getCookie() {
		return mSharedPreferences.getString(SHARED_KEY_COOKIE, "");
	}

	public void setID(String id) {
		editor.putString(SHARED_LOGINID, id);
		editor.commit();
	}

	public String getID() {
		return mSharedPreferences.getString(SHARED_LOGINID, "");
	}

	/**
	 * Keeps only a SHA-256 digest of the password, so the file never holds it in clear; the empty
	 * string of a log-out stays empty.
	 */
	public void setLoginPassword(String password) {
		String digest = "";
		if (!TextUtils.isEmpty(password)) {
			try {
				// BigInteger with signum 1 reads the 32 digest bytes as a non-negative number, and
				// %064x zero-pads it to 64 hex digits. Without the padding, a digest whose first
				// byte is 0x00 would print as 62 digits or fewer.
				digest = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256")
						.digest(password.getBytes(StandardCharsets.UTF_8))));
			} catch (NoSuchAlgorithmException e) {
				// SHA-256 is an algorithm every Java platform must provide, so this branch is not
				// expected to run; if it does, it fails loudly instead of storing an empty digest.
				throw new IllegalStateException(e);
			}
		}
		editor.putString(SHARED_KEY_LOGINPASSWORD, digest);
		editor.commit();
	}

	/**
	 * Returns the hex digest written by setLoginPassword, never the password itself. To check a
	 * candidate password, hash it the same way and compare the strings.
	 */
	public String getLoginPassword() {
		return mSharedPreferences.getString(SHARED_KEY_LOGINPASSWORD, "");
	}

	public void setMobile(String mobile) {
		editor.putString(SHARED_USER_MOBILE, mobile);
		editor.commit();
		// Listeners are notified only after the commit, so a listener that calls getMobile sees
		// the new value.
		dataNotification();
	}

	public String getMobile() {
		return mSharedPreferences.getString(SHARED_USER_MOBILE, "");
	}

	public void setName(String name) {
		editor.putString(SHARED_USER_NAME, name);
		editor.commit();
		dataNotification();
	}

	public String getName() {
		return mSharedPreferences.getString(SHARED_USER_NAME, "");
	}

	public void setHead(String img) {
		editor.putString(SHARED_KEY_USERIMG, img);
		editor.commit();
		dataNotification();
	}

	public String getHead() {
		return mSharedPreferences.getString(SHARED_KEY_USERIMG, "");
	}

	public void setSex(String sex) {
		editor.putString(SHARED_KEY_SEX, sex);
		editor.commit();
		dataNotification();
	}

	public String getSex() {
		// The default here is "0", not empty. The same holds for every getter from here down to
		// getUpdatetime, and for getOpenId.
		return mSharedPreferences.getString(SHARED_KEY_SEX, "0");
	}

	public void setType(String type) {
		editor.putString(SHARED_KEY_TYPE, type);
		editor.commit();
	}

	public String getType() {
		return mSharedPreferences.getString(SHARED_KEY_TYPE, "0");
	}

	public void setStatus(String status) {
		editor.putString(SHARED_KEY_STATUS, status);
		editor.commit();
	}

	public String getStatus() {
		return mSharedPreferences.getString(SHARED_KEY_STATUS, "0");
	}

	/**
	 * Counts are kept as strings, so callers parse them. The "0" default parses cleanly, but
	 * stored non-numeric text would not.
	 */
	public void setFanNumber(String fannumber) {
		editor.putString(SHARED_KEY_FANNUMBER, fannumber);
		editor.commit();
	}

	public String getFanNumber() {
		return mSharedPreferences.getString(SHARED_KEY_FANNUMBER, "0");
	}

	public void setLiveness(String liveness) {
		editor.putString(SHARED_KEY_LIVENESS, liveness);
		editor.commit();
	}

	public String getLiveness() {
		return mSharedPreferences.getString(SHARED_KEY_LIVENESS, "0");
	}

	public void setCreatetime(String createtime) {
		editor.putString(SHARED_KEY_CREATETIME, createtime);
		editor.commit();
	}

	public String getCreatetime() {
		return mSharedPreferences.getString(SHARED_KEY_CREATETIME, "0");
	}

	public void setRegtime(String regtime) {
		editor.putString(SHARED_KEY_REGTIME, regtime);
		editor.commit();
	}

	public String getRegtime() {
		return mSharedPreferences.getString(SHARED_KEY_REGTIME, "0");
	}

	public void setCid(String cid) {
		editor.putString(SHARED_KEY_CID, cid);
		editor.commit();
	}

	public String getCid() {
		return mSharedPreferences.getString(SHARED_KEY_CID, "0");
	}

	public void setTenderDemande(String tenderDemand) {
		editor.putString(SHARED_KEY_TENDERDEMAND, tenderDemand);
		editor.commit();
	}

	public String getTenderDemande() {
		return mSharedPreferences.getString(SHARED_KEY_TENDERDEMAND, "0");
	}

	public void setPicNumber(String picNumber) {
		editor.putString(SHARED_KEY_PICNUMBER, picNumber);
		editor.commit();
	}

	public String getPicNumber() {
		return mSharedPreferences.getString(SHARED_KEY_PICNUMBER, "0");
	}

	public void setDayNumber(String dayNumber) {
		editor.putString(SHARED_KEY_DAYNUMBER, dayNumber);
		editor.commit();
	}

	public String getDayNumber() {
		return mSharedPreferences.getString(SHARED_KEY_DAYNUMBER, "0");
	}

	public void setAlbumumber(String albumNumber) {
		editor.putString(SHARED_KEY_ALBUMNUMBER, albumNumber);
		editor.commit();
	}

	public String getAlbumumber() {
		return mSharedPreferences.getString(SHARED_KEY_ALBUMNUMBER, "0");
	}

	public void setPlayerNumber(String playerNumber) {
		editor.putString(SHARED_KEY_PLAYERNUMBER, playerNumber);
		editor.commit();
	}

	public String getPlayerNumber() {
		return mSharedPreferences.getString(SHARED_KEY_PLAYERNUMBER, "0");
	}

	public void setPraiseNmuber(String praiseNumber) {
		editor.putString(SHARED_KEY_PRAISENUMBER, praiseNumber);
		editor.commit();
	}

	public String getPraiseNmuber() {
		return mSharedPreferences.getString(SHARED_KEY_PRAISENUMBER, "0");
	}

	public void setCommentNumber(String commentNumber) {
		editor.putString(SHARED_KEY_COMMENTNUMBER, commentNumber);
		editor.commit();
	}

	public String getCommentNumber() {
		return mSharedPreferences.getString(SHARED_KEY_COMMENTNUMBER, "0");
	}

	public void setShareNumber(String shareNumber) {
		editor.putString(SHARED_KEY_SHARENUMBER, shareNumber);
		editor.commit();
	}

	public String getShareNumber() {
		return mSharedPreferences.getString(SHARED_KEY_SHARENUMBER, "0");
	}

	public void setSchemeNumber(String schemeNumber) {
		editor.putString(SHARED_KEY_SCHEMENUMBER, schemeNumber);
		editor.commit();
	}

	public String getSchemeNumber() {
		return mSharedPreferences.getString(SHARED_KEY_SCHEMENUMBER, "0");
	}


	public void setUpdatetime(String updatetime) {
		editor.putString(SHARED_KEY_UPDATETIME, updatetime);
		editor.commit();
	}

	public String getUpdatetime() {
		return mSharedPreferences.getString(SHARED_KEY_UPDATETIME, "0");
	}
	public void setOpenId(String id){
		editor.putString(SHARED_KEY_OPEN_ID,id);
		editor.commit();
		// Notifies listeners after committing. The other setters that do this are setMobile,
		// setName, setHead, setSex, setAddress, setBirthday and setNews.
		dataNotification();
	}

	public String getOpenId(){
		return mSharedPreferences.getString(SHARED_KEY_OPEN_ID, "0");
	}
	public void setAddress(String address) {
		editor.putString(SHARED_KEY_ADDRESS, address);
		editor.commit();
		dataNotification();
	}

	public String getAddress() {
		// Address and birthday default to a fixed placeholder text, not empty, so a caller testing
		// for an unset value must compare with that text.
		return mSharedPreferences.getString(SHARED_KEY_ADDRESS, "未填写");
	}

	public void setBirthday(String birthday) {
		editor.putString(SHARED_KEY_BIRTHDAY, birthday);
		editor.commit();
		dataNotification();
	}

	public String getBirthday() {
		return mSharedPreferences.getString(SHARED_KEY_BIRTHDAY, "未填写");
	}

	public void setCityOne(String cityone) {
		editor.putString(SHARED_KEY_CITYONE, cityone);
		editor.commit();
	}

	public String getCityOne() {
		return mSharedPreferences.getString(SHARED_KEY_CITYONE, "");
	}

	public void setCityTwo(String citytwo) {
		editor.putString(SHARED_KEY_CITYTWO, citytwo);
		editor.commit();
	}

	public String getCityTwo() {
		return mSharedPreferences.getString(SHARED_KEY_CITYTWO, "");
	}

	public void setIsPhoneLogin(boolean b) {
		editor.putBoolean(IS_PHONE_LOGIN, b);
		editor.commit();
	}

	public boolean getIsPhoneLogin() {
		// Defaults to true, so phone login is assumed until setIsPhoneLogin(false) has been
		// stored.
		return mSharedPreferences.getBoolean(IS_PHONE_LOGIN, true);
	}

	public void setWeixin(String weixin) {
		editor.putString(SHARED_KEY_WEIXIN, weixin);
		editor.commit();
	}

	public String getWeixin() {
		return mSharedPreferences.getString(SHARED_KEY_WEIXIN, "");
	}

	public void setGoodEndCity(String city) {
		editor.putString(COUNSLETOR_GOODENDCITY, city);
		editor.commit();
	}

	public String getGoodEndCity() {
		return mSharedPreferences.getString(COUNSLETOR_GOODENDCITY, "");
	}

	public void setGoodTheme(String theme) {
		editor.putString(COUNSLETOR_GOODTHEME, theme);
		editor.commit();
	}

	public String getGoodTheme() {
		return mSharedPreferences.getString(COUNSLETOR_GOODTHEME, "");
	}

	public void setGoodLargeClass(String laclass) {
		editor.putString(COUNSLETOR_GOODLARGECLASS, laclass);
		editor.commit();
	}

	public String getGoodLargeClass() {
		return mSharedPreferences.getString(COUNSLETOR_GOODLARGECLASS, "");
	}

	public void setPropaganda(String pro) {
		editor.putString(COUNSLETOR_PROPAGANDA, pro);
		editor.commit();
	}

	public String getPropaganda() {
		return mSharedPreferences.getString(COUNSLETOR_PROPAGANDA, "");
	}

	public void setUpdate(boolean update) {
		editor.putBoolean(VERSION_UPDATE, update);
		editor.commit();
	}

	public boolean getUpdate() {
		return mSharedPreferences.getBoolean(VERSION_UPDATE, false);
	}
	/**
	 * Stored as an int under a literal key rather than a field constant, and unlike the string
	 * counters it notifies listeners.
	 */
	public void setNews(int num){
		editor.putInt("newNum",num);
		editor.commit();
		dataNotification();
	}
	public int getNews(){
		return mSharedPreferences.getInt("newNum",0);
	}
}
