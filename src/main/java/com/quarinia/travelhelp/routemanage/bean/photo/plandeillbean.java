package com.quarinia.travelhelp.routemanage.bean.photo;

/**
 * Fields follow the table above. All are public and read directly, and toString lists every one of
 * them.
 */
public class plandeillbean{
//	·数组	类型	说明
//	·id	Int	行程id
//	·name	String	行程名称
//	·num	Int	天数
//	·endCity	String	目的地
//	·theme	String	主题
//	·largeClass	String	类别
//	·image	String	图片名
//	·description	String	详情描述
	public int id;
	public String name;
	public int num;
	public String endCity;
	public String theme;
	public String largeClass;
	public String image;
	public String description;
	@Override
	public String toString() {
		return "plandeillbean [id=" + id + ", name=" + name + ", num=" + num
				+ ", endCity=" + endCity + ", theme=" + theme
				+ ", largeClass=" + largeClass + ", image=" + image
				+ ", description=" + description + "]";
	}
	
	
	
}
