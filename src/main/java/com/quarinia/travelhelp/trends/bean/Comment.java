/*
 * Holds one comment on a shared item, with the commenter's id, name, head image and submit time,
 * plus a nested User.
 */
package com.quarinia.travelhelp.trends.bean;

import com.quarinia.travelhelp.bean.User;

public class Comment {
	/** 评论id */
	public int id;
	/** 用户昵称 */
	public String t_nickname_real;
	/** 用户头像 */
	public String t_head_real;
	/** 评论内容 */
	public String content;
	/** 分享id */
	public int share_id;
	/** 用户id */
	public int tid;
	/** 提交时间 */
	public String c_time;
	/** 用户 */
	public User t_travelers;

	/**
	 * String concatenation prints a null t_travelers or text field as "null".
	 */
	@Override
	public String toString() {
		return "Comment [id=" + id + ", t_nickname_real=" + t_nickname_real + ", t_head_real=" + t_head_real + ", content=" + content + ", share_id=" + share_id + ", tid="
				+ tid + ", c_time=" + c_time + ", t_travelers=" + t_travelers + "]";
	}

}
