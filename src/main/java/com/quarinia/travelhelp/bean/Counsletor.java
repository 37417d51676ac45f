/*
 * Serializable data holder for one record in which every property is stored as a String behind a
 * plain getter and setter, including counts and rates such as totalBid and bidRate. toString
 * prints all of them. Setters store whatever they receive, null included, without checks or
 * parsing, so callers must convert and validate numeric or flag-like values themselves.
 */
package com.quarinia.travelhelp.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it, and data written with the earlier shape then fails to deserialize
 * with InvalidClassException.
 */
public class Counsletor implements Serializable{
	private String id;
	private String nickname;
	private String head;
	private String mobile;
	private String goodEndCity;
	private String goodTheme;
	private String goodLargeClass;
	private String currentCity;
	private String propaganda;
	private String status;
	/**
	 * updateTime and createTime are plain text; no date parsing or format checking is applied
	 * here.
	 */
	private String updateTime;
	private String createTime;
	private String identityAuth;
	private String realname;
	private String idcard;
	private String company;
	private String tourGuideIdcard;
	private String idcardPicture;
	private String businessLicencePicture;
	private String authAid;
	/**
	 * Kept as text, so a String comparison orders "10" before "9"; parse it first if numeric order
	 * is needed.
	 */
	private String sort;
	/**
	 * A String, not a boolean: the stored text comes back exactly as set, so tests must compare
	 * text.
	 */
	private String isSelected;
	private String start;
	/**
	 * totalBid, sendBid, attendBid and bidRate are text; parsing a null or non-numeric value, for
	 * example Integer.parseInt(null), throws NumberFormatException, so check the value before
	 * converting it.
	 */
	private String totalBid;
	private String sendBid;
	private String attendBid;
	private String bidRate;
	private String tid;

	/**
	 * Getters return the stored reference; because String is immutable, a caller cannot change the
	 * record through it.
	 */
	public String getCurrentCity() {
		return currentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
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

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getGoodEndCity() {
		return goodEndCity;
	}

	public void setGoodEndCity(String goodEndCity) {
		this.goodEndCity = goodEndCity;
	}

	public String getGoodTheme() {
		return goodTheme;
	}

	public void setGoodTheme(String goodTheme) {
		this.goodTheme = goodTheme;
	}

	public String getGoodLargeClass() {
		return goodLargeClass;
	}

	public void setGoodLargeClass(String goodLargeClass) {
		this.goodLargeClass = goodLargeClass;
	}

	public String getPropaganda() {
		return propaganda;
	}

	public void setPropaganda(String propaganda) {
		this.propaganda = propaganda;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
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

	public String getIdentityAuth() {
		return identityAuth;
	}

	public void setIdentityAuth(String identityAuth) {
		this.identityAuth = identityAuth;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getIdcard() {
		return idcard;
	}

	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTourGuideIdcard() {
		return tourGuideIdcard;
	}

	public void setTourGuideIdcard(String tourGuideIdcard) {
		this.tourGuideIdcard = tourGuideIdcard;
	}

	public String getIdcardPicture() {
		return idcardPicture;
	}

	public void setIdcardPicture(String idcardPicture) {
		this.idcardPicture = idcardPicture;
	}

	public String getBusinessLicencePicture() {
		return businessLicencePicture;
	}

	public void setBusinessLicencePicture(String businessLicencePicture) {
		this.businessLicencePicture = businessLicencePicture;
	}

	public String getAuthAid() {
		return authAid;
	}

	public void setAuthAid(String authAid) {
		this.authAid = authAid;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getIsSelected() {
		return isSelected;
	}

	public void setIsSelected(String isSelected) {
		this.isSelected = isSelected;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getTotalBid() {
		return totalBid;
	}

	public void setTotalBid(String totalBid) {
		this.totalBid = totalBid;
	}

	public String getSendBid() {
		return sendBid;
	}

	public void setSendBid(String sendBid) {
		this.sendBid = sendBid;
	}

	public String getAttendBid() {
		return attendBid;
	}

	public void setAttendBid(String attendBid) {
		this.attendBid = attendBid;
	}

	public String getBidRate() {
		return bidRate;
	}

	public void setBidRate(String bidRate) {
		this.bidRate = bidRate;
	}

	/**
	 * Prints all 28 fields in declaration order, each wrapped in single quotes; a null field
	 * prints as 'null', so id=null and id="null" look identical in the output.
	 */
	@Override
	public String toString() {
		return "Counsletor{" +
				"id='" + id + '\'' +
				", nickname='" + nickname + '\'' +
				", head='" + head + '\'' +
				", mobile='" + mobile + '\'' +
				", goodEndCity='" + goodEndCity + '\'' +
				", goodTheme='" + goodTheme + '\'' +
				", goodLargeClass='" + goodLargeClass + '\'' +
				", currentCity='" + currentCity + '\'' +
				", propaganda='" + propaganda + '\'' +
				", status='" + status + '\'' +
				", updateTime='" + updateTime + '\'' +
				", createTime='" + createTime + '\'' +
				", identityAuth='" + identityAuth + '\'' +
				", realname='" + realname + '\'' +
				", idcard='" + idcard + '\'' +
				", company='" + company + '\'' +
				", tourGuideIdcard='" + tourGuideIdcard + '\'' +
				", idcardPicture='" + idcardPicture + '\'' +
				", businessLicencePicture='" + businessLicencePicture + '\'' +
				", authAid='" + authAid + '\'' +
				", sort='" + sort + '\'' +
				", isSelected='" + isSelected + '\'' +
				", start='" + start + '\'' +
				", totalBid='" + totalBid + '\'' +
				", sendBid='" + sendBid + '\'' +
				", attendBid='" + attendBid + '\'' +
				", bidRate='" + bidRate + '\'' +
				", tid='" + tid + '\'' +
				'}';
	}
}
