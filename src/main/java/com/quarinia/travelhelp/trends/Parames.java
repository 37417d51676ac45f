/*
 * Groups a shared note with its praise list, comment list and photo list as one detail reply.
 * toString prints all four.
 */
package com.quarinia.travelhelp.trends;

import com.quarinia.travelhelp.home.bean.sharainfo;
import com.quarinia.travelhelp.trends.bean.Comment;
import com.quarinia.travelhelp.trends.bean.Praise;

import java.util.List;

/**
 * 广玩--分享游记
 * 我的分享
 *
 */
public class Parames {
	/** 游记分享信息 */
	public sharainfo shareObj;
	/** 点赞 */
	public List<Praise> sharepraiseList;
	/**评论*/
	public List<Comment> sharecommentList;
	/**
	 * Each entry is a Photolist, one photo of the note with its day and pixel size.
	 */
	public List<Photolist> photoList;
	@Override
	public String toString() {
		return "Parames [shareObj=" + shareObj + ", sharepraiseList="
				+ sharepraiseList + ", sharecommentList=" + sharecommentList
				+ ", photoList=" + photoList + "]";
	}
	
	
}
