/*
 * A read-only record whose fields are all text, so the flags compare as strings with "1". Since
 * attribute may hold a letter group, a region or both, an equality test can miss a city. It must
 * stay Serializable, because CityDao serializes a list of them.
 */
package com.quarinia.travelhelp.bean.city;

import java.io.Serializable;

/**
 * One city of the city picker. type is "1" for a domestic city and "2" for a foreign one; ishot
 * and isspecials are "1" when the city belongs in the hot or the special grid; attribute holds the
 * letter group ("ABCDE", "FGHJ", "KLMNP", "QRSTW", "XYZ") and/or the region ("东南亚", "亚洲",
 * "欧洲", "美洲", "大洋洲", "非洲", "海岛").
 */
public class City implements Serializable {

	private String name;
	private String type;
	private String ishot;
	private String isspecials;
	private String attribute;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getIshot() {
		return ishot;
	}

	public String getIsspecials() {
		return isspecials;
	}

	public String getAttribute() {
		return attribute;
	}
}
