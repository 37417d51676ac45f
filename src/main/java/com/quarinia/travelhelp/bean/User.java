/*
 * Serializable profile record whose properties are all Strings except a nested User in
 * playerTravelers and a list of lastShare entries. Each property has a plain getter and setter
 * that store and return the given reference without checks. toString prints every field, recursing
 * into the nested User and the list.
 */
package com.quarinia.travelhelp.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization writes the whole object graph: the nested playerTravelers User and every lastShare
 * element are serialized too, so the lastShare type must also be Serializable or writeObject
 * throws NotSerializableException. No serialVersionUID is declared, so changing the fields changes
 * the derived id, and data written with the earlier shape no longer loads.
 */
public class User implements Serializable {
	
	private String id;
	private String nickname;
	private String head;
	private String mobile;
	private String birthday;
	private String address;
	private String type;
	private String weixin;
	private String sex;
	private String status;
	/**
	 * firstLoginTime, updateTime, createTime and regTime are stored as text, and no conversion
	 * happens here.
	 */
	private String firstLoginTime;
	private String updateTime;
	private String createTime;
	private String regTime;
	private String tenderDemand;
	/**
	 * The counters from photoNumber through schemeNum are text, so a caller doing arithmetic must
	 * parse them and handle null or non-numeric values; for example, Integer.parseInt(null) throws
	 * NumberFormatException.
	 */
	private String photoNumber;
	private String dayNumber;
	private String albumNumber;
	private String shareNumber;
	private String playerNumber;
	private String cid;
	private String shareCommentNumber;
	private String fanNumber;
	private String liveness;
	private String sharePraiseNumber;
	private String schemeNum;
	private String travelersStatus;
	/**
	 * A User inside a User: the chain can go to any depth and ends where playerTravelers is null.
	 */
	private User playerTravelers;
	private String company;
	private String friendType;
	/**
	 * The list is shared, not copied: setLastShare stores the caller's list and getLastShare
	 * returns that same list, so a change made through either reference shows in both.
	 */
	private List<lastShare>lastShare;
	private String guid;

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTravelersStatus() {
		return travelersStatus;
	}

	public void setTravelersStatus(String travelersStatus) {
		this.travelersStatus = travelersStatus;
	}

	public User getPlayerTravelers() {
		return playerTravelers;
	}

	public void setPlayerTravelers(User playerTravelers) {
		this.playerTravelers = playerTravelers;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public List<lastShare> getLastShare() {
		return lastShare;
	}

	public void setLastShare(List<lastShare> lastShare) {
		this.lastShare = lastShare;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFriendType() {
		return friendType;
	}

	public void setFriendType(String friendType) {
		this.friendType = friendType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFirstLoginTime() {
		return firstLoginTime;
	}

	public void setFirstLoginTime(String firstLoginTime) {
		this.firstLoginTime = firstLoginTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}

	public String getTenderDemand() {
		return tenderDemand;
	}

	public void setTenderDemand(String tenderDemand) {
		this.tenderDemand = tenderDemand;
	}

	public String getPhotoNumber() {
		return photoNumber;
	}

	public void setPhotoNumber(String photoNumber) {
		this.photoNumber = photoNumber;
	}

	public String getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(String dayNumber) {
		this.dayNumber = dayNumber;
	}

	public String getAlbumNumber() {
		return albumNumber;
	}

	public void setAlbumNumber(String albumNumber) {
		this.albumNumber = albumNumber;
	}

	public String getShareNumber() {
		return shareNumber;
	}

	public void setShareNumber(String shareNumber) {
		this.shareNumber = shareNumber;
	}

	public String getPlayerNumber() {
		return playerNumber;
	}

	public void setPlayerNumber(String playerNumber) {
		this.playerNumber = playerNumber;
	}

	public String getShareCommentNumber() {
		return shareCommentNumber;
	}

	public void setShareCommentNumber(String shareCommentNumber) {
		this.shareCommentNumber = shareCommentNumber;
	}

	public String getFanNumber() {
		return fanNumber;
	}

	public void setFanNumber(String fanNumber) {
		this.fanNumber = fanNumber;
	}

	public String getLiveness() {
		return liveness;
	}

	public void setLiveness(String liveness) {
		this.liveness = liveness;
	}

	public String getSharePraiseNumber() {
		return sharePraiseNumber;
	}

	public void setSharePraiseNumber(String sharePraiseNumber) {
		this.sharePraiseNumber = sharePraiseNumber;
	}

	public String getSchemeNum() {
		return schemeNum;
	}

	public void setSchemeNum(String schemeNum) {
		this.schemeNum = schemeNum;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	/**
	 * playerTravelers is printed with its own toString, so if a.playerTravelers = b and
	 * b.playerTravelers = a, the calls recurse until a StackOverflowError; the chain must end in
	 * null for this method to return. lastShare prints through List.toString as [x, y] using each
	 * element's toString, and null fields print as null without quotes.
	 */
	@Override
	public String toString() {
		return "User [id=" + id + ", nickname=" + nickname + ", head=" + head
				+ ", mobile=" + mobile + ", birthday=" + birthday
				+ ", address=" + address + ", type=" + type + ", weixin="
				+ weixin + ", sex=" + sex + ", status=" + status
				+ ", firstLoginTime=" + firstLoginTime + ", updateTime="
				+ updateTime + ", createTime=" + createTime + ", regTime="
				+ regTime + ", tenderDemand=" + tenderDemand
				+ ", photoNumber=" + photoNumber + ", dayNumber=" + dayNumber
				+ ", albumNumber=" + albumNumber + ", shareNumber="
				+ shareNumber + ", playerNumber=" + playerNumber + ", cid="
				+ cid + ", shareCommentNumber=" + shareCommentNumber
				+ ", fanNumber=" + fanNumber + ", liveness=" + liveness
				+ ", sharePraiseNumber=" + sharePraiseNumber + ", schemeNum="
				+ schemeNum + ", travelersStatus=" + travelersStatus
				+ ", playerTravelers=" + playerTravelers + ", company="
				+ company + ", friendType=" + friendType + ", lastShare="
				+ lastShare + ", guid=" + guid +']';
	}
}
