package com.quarinia.travelhelp.net;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

/**
 * Builds the form fields of every request. The keys written here are the ones the backend
 * replacement (stubs/backend) reads: tid is the user the request is about (mostly the logged-in
 * user), pageNo/pageSize page the lists, and the other keys carry the names of the bean fields
 * they fill.
 */
public class HttpPostParams {
	private static HttpPostParams instance;

	public static HttpPostParams getInstance(Context context) {
		if (instance == null) {
			instance = new HttpPostParams();
		}
		return instance;
	}

	/** Pairs of key and value, in that order. */
	private Map<String, String> params(String... keysAndValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	// 登录、注册、账号

	public Map<String, String> getLoginParams(String mobile, String password) {
		return params("mobile", mobile, "password", password);
	}

	public Map<String, String> regist(String code, String nickname, String password, String mobile) {
		return params("code", code, "nickname", nickname, "password", password, "mobile", mobile);
	}

	public Map<String, String> sendCode(String mobile, String templateId, String nickname) {
		return params("mobile", mobile, "templateId", templateId, "nickname", nickname);
	}

	public Map<String, String> checkMobileParam(String mobile) {
		return params("mobile", mobile);
	}

	public Map<String, String> resetPassword(String mobile, String password, String code) {
		return params("mobile", mobile, "password", password, "code", code);
	}

	public Map<String, String> inputInformation(String tid, String head, String birthday,
			String address, String sex) {
		return params("tid", tid, "head", head, "birthday", birthday, "address", address, "sex", sex);
	}

	public Map<String, String> updateTravlerParam(String tid, String nickname, String head,
			String birthday, String address, String sex) {
		return params("tid", tid, "nickname", nickname, "head", head, "birthday", birthday,
				"address", address, "sex", sex);
	}

	public Map<String, String> wxLoginParam(String openId) {
		return params("openId", openId);
	}

	public Map<String, String> wxRegistParam(String weixin, String head, String nickname, String sex) {
		return params("weixin", weixin, "head", head, "nickname", nickname, "sex", sex);
	}

	public Map<String, String> wxBangParam(String openId, String tid) {
		return params("openId", openId, "tid", tid);
	}

	public Map<String, String> wxJieBangParam(String tid, String type) {
		return params("tid", tid, "type", type);
	}

	public Map<String, String> changePhone(String tid, String code, String mobile) {
		return params("tid", tid, "code", code, "mobile", mobile);
	}

	public Map<String, String> bangMobile(String tid, String code, String mobile, String password) {
		return params("tid", tid, "code", code, "mobile", mobile, "password", password);
	}

	public Map<String, String> setSuggestion(String content, String qq, String tid) {
		return params("content", content, "qq", qq, "tid", tid);
	}

	public Map<String, String> getCitysParams(String type) {
		return params("type", type);
	}

	public Map<String, String> getStartCitysParams(String type) {
		return params("type", type);
	}

	// 玩家、顾问

	public Map<String, String> gettravlersParams(String tid) {
		return params("tid", tid);
	}

	public Map<String, String> getCounselorDetailParams(String tid) {
		return params("tid", tid);
	}

	public Map<String, String> getCounsletorParams(String cid) {
		return params("cid", cid);
	}

	public Map<String, String> setCounsletorItemParam(String tid, String goodEndCity,
			String goodLargeClass, String goodTheme, String propaganda) {
		return params("tid", tid, "goodEndCity", goodEndCity, "goodLargeClass", goodLargeClass,
				"goodTheme", goodTheme, "propaganda", propaganda);
	}

	public Map<String, String> updateCompanyCounselorParam(String tid, String realname, String idcard,
			String idcardPicture, String company, String businessLicencePicture, String tourGuideIdcard) {
		return params("tid", tid, "realname", realname, "idcard", idcard, "idcardPicture", idcardPicture,
				"company", company, "businessLicencePicture", businessLicencePicture,
				"tourGuideIdcard", tourGuideIdcard);
	}

	public Map<String, String> CheckConditionParams(String tid) {
		return params("tid", tid);
	}

	public Map<String, String> ToCounselorParams(String tid) {
		return params("tid", tid);
	}

	public Map<String, String> getRecommandPlayerParams(String tid, String pageSize, String pageNo) {
		return params("tid", tid, "pageSize", pageSize, "pageNo", pageNo);
	}

	public Map<String, String> getFansParams(String tid, String pageSize, String pageNo) {
		return params("tid", tid, "pageSize", pageSize, "pageNo", pageNo);
	}

	public Map<String, String> getMimePlayerParams(String tid, String pageSize, String pageNo) {
		return params("tid", tid, "pageSize", pageSize, "pageNo", pageNo);
	}

	public Map<String, String> getSearchPlayerParams(String tid, String pageSize, String pageNo,
			String keyword) {
		return params("tid", tid, "pageSize", pageSize, "pageNo", pageNo, "keyword", keyword);
	}

	public Map<String, String> getCounsletorListParams(String tid, String pageSize, String pageNo,
			String order) {
		return params("tid", tid, "pageSize", pageSize, "pageNo", pageNo, "order", order);
	}

	public Map<String, String> selectCounsletorListParams(String pageSize, String pageNo,
			String currentCity, String goodTheme, String goodEndCity, String goodLargeClass, String tid) {
		return params("pageSize", pageSize, "pageNo", pageNo, "currentCity", currentCity,
				"goodTheme", goodTheme, "goodEndCity", goodEndCity, "goodLargeClass", goodLargeClass,
				"tid", tid);
	}

	/** followId is the user to follow or unfollow, tid the follower. */
	public Map<String, String> addAttentionParams(String followId, String tid) {
		return params("followId", followId, "tid", tid);
	}

	/** taId is the other user, tid the one asking. */
	public Map<String, String> getFriendTypeParams(String taId, String tid) {
		return params("taId", taId, "tid", tid);
	}

	public Map<String, String> getMineShareParams(String tid, String pageSize, String pageNo) {
		return params("tid", tid, "pageSize", pageSize, "pageNo", pageNo);
	}

	public Map<String, String> getAllPlan(String cid, String pageNo, String pageSize) {
		return params("cid", cid, "pageNo", pageNo, "pageSize", pageSize);
	}

	// 相册、照片

	public Map<String, String> getphotolist(String tid, String pageNo, String pageSize) {
		return params("tid", tid, "pageNo", pageNo, "pageSize", pageSize);
	}

	public Map<String, String> getOnePamars(String tid, String type) {
		return params("tid", tid, "type", type);
	}

	public Map<String, String> creatphotodatill(String tid, String image, String name, String purpose,
			String beginDate, String endDate, String days) {
		return params("tid", tid, "image", image, "name", name, "purpose", purpose,
				"beginDate", beginDate, "endDate", endDate, "days", days);
	}

	public Map<String, String> Editphotodatill(String albumId, String image, String name,
			String purpose, String beginDate, String endDate, String days) {
		return params("albumId", albumId, "image", image, "name", name, "purpose", purpose,
				"beginDate", beginDate, "endDate", endDate, "days", days);
	}

	/** Creates an album from scheme sid for user tid. */
	public Map<String, String> creatphoto(String tid, String sid) {
		return params("tid", tid, "sid", sid);
	}

	public Map<String, String> getphotodatill(String albumId) {
		return params("albumId", albumId);
	}

	public Map<String, String> deletephoto(String albumId) {
		return params("albumId", albumId);
	}

	public Map<String, String> getshareAlbum(String albumId, String day, String type) {
		return params("albumId", albumId, "day", day, "type", type);
	}

	public Map<String, String> getaddPhoto(String albumId, String day, String image, String content,
			String time) {
		return params("albumId", albumId, "day", day, "image", image, "content", content, "time", time);
	}

	public Map<String, String> getAlbumPhoto(String albumId, String day) {
		return params("albumId", albumId, "day", day);
	}

	public Map<String, String> Editphoto(String pid, String content) {
		return params("pid", pid, "content", content);
	}

	public Map<String, String> deletePhotos(String pid) {
		return params("pid", pid);
	}

	// 方案、需求

	public Map<String, String> getRecommandPlan(String pageSize, String pageNo, String type) {
		return params("pageSize", pageSize, "pageNo", pageNo, "type", type);
	}

	public Map<String, String> CustomParams(String tid, String pageNo, String pageSize) {
		return params("tid", tid, "pageNo", pageNo, "pageSize", pageSize);
	}

	public Map<String, String> PlanDetillParams(String sid) {
		return params("sid", sid);
	}

	public Map<String, String> MessageDetillParams(String tdid) {
		return params("tdid", tdid);
	}

	/** Bids scheme sid on demand tdid. */
	public Map<String, String> addBid(String tdid, String sid) {
		return params("tdid", tdid, "sid", sid);
	}

	public Map<String, String> addCounselorComment(String tid, String sid, String remark) {
		return params("tid", tid, "sid", sid, "remark", remark);
	}

	public Map<String, String> deleteplan(String sid) {
		return params("sid", sid);
	}

	public Map<String, String> getCaseFansList(String tid, String sid, String pageSize, String pageNo) {
		return params("tid", tid, "sid", sid, "pageSize", pageSize, "pageNo", pageNo);
	}

	/** Sends scheme sid to user uid. */
	public Map<String, String> app_sendCase(String uid, String sid) {
		return params("uid", uid, "sid", sid);
	}

	public Map<String, String> getDemandInfo(String tdid) {
		return params("tdid", tdid);
	}

	public Map<String, String> getBidSchemes(String pageSize, String pageNo, String tdid) {
		return params("pageSize", pageSize, "pageNo", pageNo, "tdid", tdid);
	}

	public Map<String, String> getCounselorDemandList(String pageNo, String pageSize, String tid) {
		return params("pageNo", pageNo, "pageSize", pageSize, "tid", tid);
	}

	public Map<String, String> setDemand(String tid, String startTime, String way, String startCity,
			String endCity, String endTime, String theme, String largeClass, String specialNeeds,
			String num, String money, String matchWay, String flag, String cid, String nickname,
			String mobile) {
		return params("tid", tid, "startTime", startTime, "way", way, "startCity", startCity,
				"endCity", endCity, "endTime", endTime, "theme", theme, "largeClass", largeClass,
				"specialNeeds", specialNeeds, "num", num, "money", money, "matchWay", matchWay,
				"flag", flag, "cid", cid, "nickname", nickname, "mobile", mobile);
	}

	// 分享、评论、消息

	public Map<String, String> getMyPlayerShareList(String pageNo, String pageSize, String tid) {
		return params("pageNo", pageNo, "pageSize", pageSize, "tid", tid);
	}

	public Map<String, String> getActiveInfo() {
		return params();
	}

	public Map<String, String> getShareList(String pageNo, String pageSize) {
		return params("pageNo", pageNo, "pageSize", pageSize);
	}

	public Map<String, String> getFindDetill(String sid, String day, String tid) {
		return params("sid", sid, "day", day, "tid", tid);
	}

	public Map<String, String> getsetPraise(String sid, String tid) {
		return params("sid", sid, "tid", tid);
	}

	public Map<String, String> getreportShare(String sid, String reason) {
		return params("sid", sid, "reason", reason);
	}

	public Map<String, String> getdeleteShare(String sid, String tid) {
		return params("sid", sid, "tid", tid);
	}

	public Map<String, String> app_getCommentList(String pageNo, String pageSize, String sid) {
		return params("pageNo", pageNo, "pageSize", pageSize, "sid", sid);
	}

	public Map<String, String> setComment(String sid, String tid, String content) {
		return params("sid", sid, "tid", tid, "content", content);
	}

	public Map<String, String> getMyNewsList(String pageNo, String pageSize, String tid) {
		return params("pageNo", pageNo, "pageSize", pageSize, "tid", tid);
	}

	public Map<String, String> deleteNews(String nid) {
		return params("nid", nid);
	}

	public Map<String, String> getupnews(String nid, String status) {
		return params("nid", nid, "status", status);
	}
}
