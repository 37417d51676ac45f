package com.quarinia.travelhelp.global;

import com.quarinia.travelhelp.baseui.BaseApplication;

/**
 * Paths the app writes to, in its own storage: the city database, saved head pictures and
 * downloaded updates. Read only once the application exists.
 */
public class Contants {
	private static final String ROOT = BaseApplication.getInstance().getFilesDir().getPath()
			+ "/";
	public static String databaseDir = ROOT + "database";
	public static String PICTURE_HEAD_PATH = ROOT + "head/";
	public static String downloadPath = ROOT + "download/";
	public static String UPDATE_URL = "";
}
