/*
 * Plain holder for one list row: icon resource, texts, and its slide view.
 */
package com.quarinia.travelhelp.widget.maxwin.view;

/**
 * 数据
 *
 */
public class MessageItem {
	public int iconRes;
	public String title;
	public String msg;
	public String time;
	public SlidingDeleteSlideView slideView;

}
