/*
 * Holds the base addresses and full endpoint URLs the app calls: its own server, a separate image
 * host, and the WeChat open-platform OAuth endpoints. Each base is read once from a JVM system
 * property with a built-in default, and every endpoint is a string formed by appending a path to a
 * base while the class initializes. Java runs static initializers in textual order, so each base
 * must be declared above the fields built from it. All fields are public, static and non-final and
 * are read directly; assigning a new base later leaves the already-built URLs unchanged.
 */
package com.quarinia.travelhelp.net;

/**
 * Only static fields: the first access to any of them initializes all of them together, so the
 * system properties must be set before that first access to have any effect.
 */
public class HttpPath {

	public static String IP = System.getProperty("travelhelp.ip", "http://www.travel-app.example/");
	public static String Head_PhotoIP = IP + "static/";
	/**
	 * Has its own property key and default; nothing in this class builds on it, so it is used
	 * as-is.
	 */
	public static String QiniuIP = System.getProperty("travelhelp.qiniu", "http://cdn.travel-app.example/");
	// 微信开放平台接口
	public static String WeixinIP = System.getProperty("travelhelp.weixin", "https://api.weixin.qq.com/");
	public static String wxAccessToken = WeixinIP + "sns/oauth2/access_token";
	public static String wxUserInfo = WeixinIP + "sns/userinfo";
	public static String ShareIP = IP + "/static/shares/";
	public static boolean flag = false;

	// 发送手机号获得验证码
	public static String getCheckCode = IP + "web/app_getCheckCodeForRegist";
	// 验证手机验证码
	public static String checkMobile = IP + "web/app_checkMobile";
	// 登录
	public static String login = IP + "web/app_login";
	// 注册
	public static String regist = IP + "web/app_regist";
	// 忘记密码
	public static String findPassword = IP + "web/app_findPassword";
	// 完善个人信息
	public static String improveTraveler = IP + "web/app_improveTraveler";
	// 微信注册
	public static String wxRegist = IP + "web/app_wxRegist";
	// 微信登录
	public static String wxLogin = IP + "web/app_wxLogin";
	// 用户反馈
	public static String Suggestion = IP + "web/app_setSuggestion";
	// 修改手机号码
	public static String changePhone = IP + "web/app_changePhone";
	// 获取城市信息
	public static String getCitys = IP + "web/app_getCitys";
	// 获取用户详情
	public static String TravelerDetail = IP + "web/app_getTravelerDetail";
	// 获取推荐旅行玩家
	public static String RecommandPlayerList = IP
			+ "web/app_getRecommandPlayerListReal";
	// 粉丝列表
	public static String MyFansList = IP + "web/app_getMyFansList";
	// 我的顾问列表
	public static String getMyCounselorList = IP + "web/app_getMyCounselorList";
	// 全部顾问列表
	public static String getCounselorList = IP + "web/app_getCounselorList";
	// 推荐顾问列表
	public static String app_getRecommandCounselorList = IP
			+ "web/app_getRecommandCounselorList";
	// 搜索玩家
	public static String searchePlayers = IP + "web/app_searchePlayers";
	// 微信绑定
	public static String bangwx = IP + "web/app_bangwx";
	// app绑定微信
	public static String app_jBangwx = IP + "web/app_jBangwx";
	// 我的成交列表
	public static String getMyCase = IP + "web/app_getMyCase";
	// 获取顾问详情
	public static String getCounselorDetail = IP
			+ "web/app_getCounselorDetail";
	// 获取玩家详情
	public static String getTravelerDetail = IP + "web/app_getTravelerDetail";
	// 添加顾问关注
	public static String addCounselorAttention = IP
			+ "web/app_addCounselorAttention";
	// 取消顾问关注
	public static String deleteCounselorAttention = IP
			+ "web/app_deleteCounselorAttention";
	// 获取玩家分享列表
	public static String getSharesByTraveler = IP
			+ "web/app_getSharesByTraveler";
	// 我关注的玩家列表
	public static String getMyPlayerList = IP + "web/app_getMyPlayerList";
	// 设置个人基本信息
	public static String updateTraveller = IP + "web/app_updateTraveller";
	// 获取玩家标签
	public static String getFriendType = IP + "web/app_getFriendType";
	// 获取玩家自己的需求订单
	public static String findMyTravelDemand = IP + "web/app_findMyTravelDemand";
	// 删除玩家订单
	public static String deleteDemand = IP + "web/app_deleteDemand";
	// 检查顾问资格
	public static String checkCounseorCondition = IP
			+ "web/app_checkCounseorCondition";
	// 个人玩家升级为顾问第一步
	public static String travellerToCounseor = IP
			+ "web/app_travellerToCounseor";
	// 个人用户升级为公司顾问
	public static String updateCompanyCounselor = IP
			+ "web/app_updateCompanyCounselor";
	// 玩家联系顾问咨询
	public static String app_addCounselorAsk = IP + "web/app_addCounselorAsk";
	// 修改权益
	public static String updateCounselor = IP + "web/app_updateCounselor";

	// 创建分享
	public static String APP_ADDALBUM = IP + "Travelers/app_addAlbum";
	// 上传头像
	public static String updateHeadFile = IP + "common/uploadFile";
	// 获取系统案例推荐
	public static String APP_GETRECOMMANDCASE = IP + "web/app_getRecommandCase";
	// 线路行程中创建分享
	public static String app_addAlbum = IP + "web/app_addAlbum";
	// 修改分享
	public static String app_updateAlbum = IP + "web/app_updateAlbum";
	// 通过方案创建分享信息
	public static String app_addAlbumByScheme = IP + "web/app_addAlbumByScheme";
	// 分享详情
	public static String app_getAlbumDetail = IP + "web/app_getAlbumDetail";
	// 删除分享或动态
	public static String app_deleteAlbum = IP + "web/app_deleteAlbum";
	// 编辑分享照片
	public static String app_editPhoto = IP + "web/app_editPhoto";
	// 分享至其他平台成功之后获得积分
	public static String app_shareAlbum = IP + "web/app_shareAlbum";
	// 通过订单生成案例之后获得积分
	public static String app_travellerGeneral = IP
			+ "web/app_travellerGeneral";
	// 获取我创建的分享列表
	public static String app_getAlbumList = IP + "web/app_getAlbumList";
	// 获取某个玩家成交的案例列表
	public static String app_getCustomCase = IP + "web/app_getCustomCase";
	// 推荐案例
	public static String app_getRecommandCase = IP + "web/app_getRecommandCase";
	// 我的需求
	public static String app_getMyDemandCase = IP + "web/app_getMyDemandCase";
	// 查看案例详情
	public static String app_getCaseDetail = IP + "web/app_getCaseDetail";
	// 活动详情
	public static String app_getActiveInfo = IP + "web/app_getActiveInfo";
	// 查询分享列表
	public static String app_getShareList = IP + "web/app_getShareList";
	// 分享详情
	public static String app_getShareInfo = IP + "web/app_getShareInfo";
	// 获取分享攻略数据（玩家出行攻略）
	public static String app_getShareData = IP + "web/app_getShareData";
	// 分享照片信息
	public static String app_getSharePhoto = IP + "web/app_getSharePhoto";
	// 查询点赞信息
	public static String app_getPraiseList = IP + "web/app_getPraiseList";
	// 点赞或取消点赞
	public static String app_setPraise = IP + "web/app_setPraise";
	// 提交举报分享
	public static String app_reportShare = IP + "web/app_reportShare";
	// 删除分享
	public static String app_deleteShare = IP + "web/app_deleteShare";
	// 发表评论
	public static String app_setComment = IP + "web/app_setComment";
	// 查询评论
	public static String app_getCommentList = IP + "web/app_getCommentList";
	// 查询消息
	public static String app_getMyNewsList = IP + "web/app_getMyNewsList";
	// 消息删除（单个）
	public static String app_deleteNews = IP + "web/app_deleteNews";
	// 案例回访提醒
	public static String app_getCaseFansList = IP + "web/app_getCaseFansList";
	// 下订单
	public static String app_sendCase = IP + "web/app_sendCase";
	// 查询需求详情
	public static String app_getDemandInfo = IP + "web/app_getDemandInfo";
	// 我的出行-方案列表
	public static String app_getBidSchemes = IP + "web/app_getBidSchemes";

	// 查询分享图片
	public static String app_getAlbumPhoto = IP + "web/app_getAlbumPhoto";
	// 分享中添加图片
	public static String app_addPhoto = IP + "web/app_addPhoto";
	// 发布需求订单
	public static String app_setDemand = IP + "web/app_setDemand";

	// 查询我的需求
	public static String app_getCounselorDemandList = IP
			+ "web/app_getCounselorDemandList";
	// 查询关注玩家案例分享列表
	public static String app_getMyPlayerShareList = IP
			+ "web/app_getMyPlayerShareList";
	// 顾问(自己)给玩家留言
	public static String app_addCounselorComment = IP
			+ "web/app_addCounselorComment";
	// bid
	public static String app_addBid = IP + "web/app_addBid";
	// bid
	public static String app_Bid = IP + "web/app_Bid";
	// 删除分享图片
	public static String app_deletePhoto = IP + "web/app_deletePhoto";
	// 删除案例
	public static String app_deleteCase = IP + "web/app_deleteCase";

	// 我的出行-方案列表
	public static String app_findMySchemeList = IP
			+ "web/app_findMySchemeList";

	// 获取banner数据
	public static String app_getData = IP + "web/app_getData";

	// 获取消息数
	public static String app_getNewsCount = IP + "web/app_getNewsCount";

	// 设置消息阅读次数
	public static String app_updateNews = IP + "web/app_updateNews";

	// 获取是否绑定手机微信
	public static String app_isBangwx = IP + "app_isBangwx";
	// 获取顾问已成交列表
	public static String app_getBidedCase = IP + "web/app_getBidedCase";

	/**
	 * Follows the same pattern as the endpoints above, resolving to IP plus "web/app_bangmobile".
	 */
	public static String app_bangmobile = IP + "web/app_bangmobile";
	/**
	 * IP plus "web/app_checkVersion"; like every URL here, it is fixed when the class loads.
	 */
	public static String app_checkVersion = IP + "web/app_checkVersion";

}
