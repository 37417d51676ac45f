/*
 * Lazily created access point to a province, city and area SQLite file named china.db in the
 * configured database directory. Each lookup queries the one shared connection, copies each row's
 * id and name columns into ProvinceInfo objects, closes the cursor and returns the list or one
 * field of the first row. The tables link downward through fatherId: a city's fatherId holds its
 * province id and an area's fatherId holds its city id, so callers walk province, city, area by
 * passing the previous level's id.
 */
package com.quarinia.travelhelp.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quarinia.travelhelp.bean.ProvinceInfo;
import com.quarinia.travelhelp.global.Contants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 城市数据库操作工具类的单例吧,该数据库包括省市区等信息
 * 
 */
public class CityUtils {
	private SQLiteDatabase database;
	private static CityUtils instance;
	/**
	 * openOrCreateDatabase creates an empty file when china.db is absent, so the populated file
	 * must be in place before the first getInstance call or every query will find no tables.
	 */
	private CityUtils() {
		File dir = new File(Contants.databaseDir);
		File fileDB = new File(dir, "china.db");
		database = SQLiteDatabase.openOrCreateDatabase(fileDB.getAbsolutePath(),
				null);
	}

	/**
	 * The connection opened on the first call is kept and reused by every later call.
	 */
	public static CityUtils getInstance() {
		if (instance == null) {
			instance = new CityUtils();
		}
		return instance;
	}

	/**
	 * 省市区地址表，一级的省份或者直辖市
	 * @return
	 */
	public List<ProvinceInfo> getPronvice() {
		List<ProvinceInfo> listDaos = new ArrayList<ProvinceInfo>();
		Cursor cursor = database.query("province", null, null, null, null, null,
				null);
		// On an empty result the cursor lands after the last row, so the loop is skipped and an
		// empty list is returned; every lookup below follows the same pattern.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProvinceInfo dao = new ProvinceInfo();
			dao.setId(cursor.getString(cursor.getColumnIndex("provinceID")));
			dao.setName(cursor.getString(cursor.getColumnIndex("province")));
			listDaos.add(dao);
			cursor.moveToNext();
		}
		cursor.close();
		return listDaos;
	}
	/**
	 * 根据省份的名字获取省份的id
	 * @param provinceName
	 * @return
	 */
	public String getPronviceId(String provinceName){
		List<ProvinceInfo> listDaos = new ArrayList<ProvinceInfo>();
		Cursor cursor = database.query("province", null, "province = ?",
				new String[]{provinceName}, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProvinceInfo dao = new ProvinceInfo();
			dao.setId(cursor.getString(cursor.getColumnIndex("provinceID")));
			dao.setName(cursor.getString(cursor.getColumnIndex("province")));
			listDaos.add(dao);
			cursor.moveToNext();
		}
		cursor.close();
		// With no matching name this returns the fixed id 110000 instead of null, so callers such
		// as getCityByProvinceName go on to query that id's rows.
		if(listDaos.size()>0){
			return listDaos.get(0).getId();
		}else{
			return "110000";
		}
	}
	
/**
 * 获取拥有区级点点的城市
 * @param fatherId 
 * @return
 */
	public List<ProvinceInfo> getCitiesOfProvince(String fatherId) {
		List<ProvinceInfo> listDaos = new ArrayList<ProvinceInfo>();
		Cursor cursor = database.query("city", null, "fatherId = ?",
				new String[] { fatherId }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProvinceInfo dao = new ProvinceInfo();
			dao.setId(cursor.getString(cursor.getColumnIndex("cityID")));
			dao.setName(cursor.getString(cursor.getColumnIndex("city")));
			listDaos.add(dao);
			cursor.moveToNext();
		}
		cursor.close();
		return listDaos;
	}
	
	/**
	 * Runs the same city query as getCitiesOfProvince after turning the name into an id, so an
	 * unknown name yields the cities stored under the fallback id.
	 */
	public List<ProvinceInfo> getCityByProvinceName(String provinceName) {
		String fatherId=getPronviceId(provinceName);
		List<ProvinceInfo> listDaos = new ArrayList<ProvinceInfo>();
		Cursor cursor = database.query("city", null, "fatherId = ?",
				new String[] { fatherId }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProvinceInfo dao = new ProvinceInfo();
			dao.setId(cursor.getString(cursor.getColumnIndex("cityID")));
			dao.setName(cursor.getString(cursor.getColumnIndex("city")));
			listDaos.add(dao);
			cursor.moveToNext();
		}
		cursor.close();
		return listDaos;
	}
	
/**
 *获取拥有省市区 的城市 
 * @param cityId 城市的id
 * @return
 */
	public List<ProvinceInfo> getAreasOfCity(String cityId) {
		List<ProvinceInfo> listDaos = new ArrayList<ProvinceInfo>();
		Cursor cursor = database.query("area", null, "fatherId = ?",
				new String[] { cityId }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProvinceInfo dao = new ProvinceInfo();
			dao.setId(cursor.getString(cursor.getColumnIndex("areaID")));
			dao.setName(cursor.getString(cursor.getColumnIndex("area")));
			listDaos.add(dao);
			cursor.moveToNext();
		}
		cursor.close();
		return listDaos;
	}

/**
 * 逆解析省份的id获取省份的名字
 * @param provinceId
 * @return
 */
	public String getProvinceNameById(String provinceId) {
		List<ProvinceInfo> listDaos = new ArrayList<ProvinceInfo>();
		// SQLite matches column names without regard to case, so provinceId here finds the
		// provinceID column read below.
		Cursor cursor = database.query("province", null, "provinceId = ?",
				new String[] { provinceId }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProvinceInfo dao = new ProvinceInfo();
			dao.setId(cursor.getString(cursor.getColumnIndex("provinceID")));
			dao.setName(cursor.getString(cursor.getColumnIndex("province")));
			listDaos.add(dao);
			cursor.moveToNext();
		}
		cursor.close();
		// An unknown id leaves the list empty and get(0) throws IndexOutOfBoundsException, so the
		// id must exist in the province table.
		return listDaos.get(0).getName();
	}

/**
 * 逆解析市代号的id获取市代号的名字
 * @param cityId
 * @return
 */
	public String getCityNameById(String cityId) {
		List<ProvinceInfo> listDaos = new ArrayList<ProvinceInfo>();
		Cursor cursor = database.query("city", null, "cityId = ?",
				new String[] { cityId }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProvinceInfo dao = new ProvinceInfo();
			dao.setId(cursor.getString(cursor.getColumnIndex("cityID")));
			dao.setName(cursor.getString(cursor.getColumnIndex("city")));
			listDaos.add(dao);
			cursor.moveToNext();
		}
		cursor.close();
		// Same rule: the id must exist in the city table, or get(0) throws.
		return listDaos.get(0).getName();
	}

/**
 *  逆解析地区代号的id获取地区代号的名字
 * @param areaId
 * @return
 */
	public String getAreaNameById(String areaId) {
		List<ProvinceInfo> listDaos = new ArrayList<ProvinceInfo>();
		Cursor cursor = database.query("area", null, "areaId = ?",
				new String[] { areaId }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ProvinceInfo dao = new ProvinceInfo();
			dao.setId(cursor.getString(cursor.getColumnIndex("areaID")));
			dao.setName(cursor.getString(cursor.getColumnIndex("area")));
			listDaos.add(dao);
			cursor.moveToNext();
		}
		cursor.close();
		// Same rule: the id must exist in the area table, or get(0) throws.
		return listDaos.get(0).getName();
	}

	/**
	 * 通过输入得是地区，获得对应得省份；例如通过输入信息岳阳，来获取 湖南
	 * @param cityName 输入的城市或地区
	 * @return 返回对应得省份名称
	 */
	public String getPronviceName(String cityName) {
		String provinceString = "";// 省份
		Cursor cursor = null;
		try {
			// The subquery finds the city row by its exact name and feeds its fatherId into the
			// province lookup; an unmatched name or any query error leaves the empty string as the
			// result.
			cursor = database
					.rawQuery(
							"select province from province where provinceID=(select fatherId from city where city=?)",
							new String[] { cityName });
			// Only the first result row is read.
			if (cursor.moveToNext()) {
				provinceString = cursor.getString(0);
			}
		} catch (Throwable localThrowable) {
			localThrowable.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return provinceString;
	}

}
