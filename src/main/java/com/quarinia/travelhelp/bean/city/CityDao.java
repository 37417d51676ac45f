/*
 * Holds only the list; BaseModel is already Serializable, and serializing this answer also
 * serializes each City in data.
 */
package com.quarinia.travelhelp.bean.city;

import com.quarinia.travelhelp.bean.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getCitys: every city in one flat list. It is handed to the city fragments in a Bundle,
 * so it stays Serializable.
 */
public class CityDao extends BaseModel implements Serializable {

	private List<City> data;

	public CityDao() {
	}

	public List<City> getData() {
		return data;
	}
}
