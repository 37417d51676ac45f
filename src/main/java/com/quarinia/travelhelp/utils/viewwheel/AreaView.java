/*
 * A two-wheel province and city picker inflated from R.layout.area, filled with names from
 * CityUtils. When type is "select", "不限" is placed first in the city and district lists and index
 * 1 is preselected, so the first real city shows. Changing the province rebuilds the city wheel's
 * adapter. Every wheel change pushes text to showView through the AddressUtils singleton.
 * findCitys stores the province in name, and findDistricts looks cities up under that name, so
 * findCitys must run first.
 */
package com.quarinia.travelhelp.utils.viewwheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.bean.ProvinceInfo;
import com.quarinia.travelhelp.utils.CityUtils;
import com.quarinia.travelhelp.utils.StringUtils;
import com.quarinia.travelhelp.utils.viewwheel.adapter.StringWheelAdapter;
import com.quarinia.travelhelp.utils.viewwheel.listener.OnWheelChangedListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

 public class AreaView extends RelativeLayout
{

	String name; 
	private WheelView provinceView;
	private WheelView cityView;
	private Context context;
	private View view;
	private List<String> districts ;
	private List<String> districts2 ;
	private List<String> provinces ;
	private CityUtils cityUtils;  
	private TextView showView;
	private String type;
	public AreaView(final Context context,final TextView showView,final String type)
	{
		super(context);  
		this.context=context;
		this.showView=showView;
		this.type=type;  
		view = LayoutInflater.from(context).inflate(R.layout.area,this);
		cityUtils =CityUtils.getInstance();
		provinceView=(WheelView) view.findViewById(R.id.province);
		provinceView.setType("AddressUtils");
		provinces=findProvinces();
		// Set through the class rather than on a single wheel.
		WheelView.setTEXT_SIZE(55);
		WheelView.setITEM_TEXT_SIZE(55);
		provinceView.setAdapter(new StringWheelAdapter(provinces));
		provinceView.setCurrentItem(0); //初始值  
		cityView = (WheelView) view.findViewById(R.id.city);    
		cityView.setType("AddressUtils");  
		// The wheels start on the first province, and its cities fill the city wheel.
		List<String> citys =findCitys(provinces.get(0));
		cityView.setAdapter(new StringWheelAdapter(citys));  
		// In select mode, index 0 is "不限", so index 1 is the first real city. The first province
		// therefore needs at least one city.
		if (type.equals("select")) {
			cityView.setCurrentItem(1);
		}else {
			cityView.setCurrentItem(0); //初始值  
		}
	  
		if (type.equals("select")) {
			districts =findDistricts(citys.get(1));
		}else {  
			districts =findDistricts(citys.get(0));  
		}
		// 添加事件  
		OnWheelChangedListener wheelListener_province=new OnWheelChangedListener(){
			@Override  
			public void onChanged(WheelView wheel, int oldValue,   
			        int newValue) {  
			    // Reads the newly selected name, rebuilds the city wheel for it, then refreshes
			    // the TextView.
			    StringWheelAdapter adapter =   
			        (StringWheelAdapter)provinceView.getAdapter();  
			    String province = adapter.getItem(newValue);
			    setProvince(province);
		    	AddressUtils.getInstance().setShowView(context, showView);

			}    
		 };    
		OnWheelChangedListener wheelListener_city=new OnWheelChangedListener(){
			@Override  
			public void onChanged(WheelView wheel, int oldValue,   
			        int newValue) {  
			    StringWheelAdapter adapter =   
			        (StringWheelAdapter)cityView.getAdapter();  
			    String city =   
			        adapter.getItem(newValue);  
		    	AddressUtils.getInstance().setShowView(context, showView);
			}    
		}; 
		OnWheelChangedListener wheelListener_district=new OnWheelChangedListener(){
			@Override  
			public void onChanged(WheelView wheel, int oldValue,   
			        int newValue) {  
		    	AddressUtils.getInstance().setShowView(context, showView);
			}    
		 };    
		 
		// Only the province and city wheels get listeners.
		provinceView.addChangingListener(wheelListener_province);  
		cityView.addChangingListener(wheelListener_city);  
			
	}

	public View getView(){
		return view;
	}
	/**
	 * 省显示或隐藏
	 * @param visibility true 显示 false 隐藏
	 */
	public void showProvince(boolean visibility){
		if (visibility) {
			provinceView.setVisibility(View.VISIBLE);
		}else {
			provinceView.setVisibility(View.GONE);
		}
	}
	/**
	 * 城市显示或隐藏
	 * @param visibility true 显示 false 隐藏
	 */
	public void showCity(boolean visibility){
		if (visibility) {
			cityView.setVisibility(View.VISIBLE);
		}else {
			cityView.setVisibility(View.GONE);
		}
	}

	
	public void setProvince(String province) {
		provinceView.setCurrentItem(provinces.indexOf(province));
		List<String> citys=findCitys(province); 
		// findCitys always returns a list, and in select mode it holds at least "不限". For a
		// province with 3 cities, the list has 4 entries and index 1 is chosen. A list of size 1
		// means only "不限" is present, so index 0 is chosen.
		if (!StringUtils.isEmpty(type)&&type.equals("select")) {
			if (citys!=null&&citys.size()>0) {
				if (citys.size()>1) {
					districts2 =findDistricts(citys.get(1));
					cityView.setAdapter(new StringWheelAdapter(citys));
					cityView.setCurrentItem(1); //初始值  
				}else {
					districts2 =findDistricts(citys.get(0));
					cityView.setAdapter(new StringWheelAdapter(citys));
					cityView.setCurrentItem(0); //初始值  
				}
			}else {
				// Reached only when the list is empty. A single blank entry keeps the wheel
				// non-empty.
				List<String> citys2 =new ArrayList<String>();
				citys2.add("");
				cityView.setAdapter(new StringWheelAdapter(citys2));
				cityView.setCurrentItem(0); //初始值   
			} 
		}else {
			if (citys!=null&&citys.size()>0) {
				 districts2 =findDistricts(citys.get(0));
					cityView.setAdapter(new StringWheelAdapter(citys));
					cityView.setCurrentItem(0); //初始值
			}else {
				// Not select mode and no cities: a blank placeholder keeps the wheel and getCity
				// working.
				List<String> citys2 =new ArrayList<String>();
				citys2.add("");
				cityView.setAdapter(new StringWheelAdapter(citys2));
				cityView.setCurrentItem(0); //初始值    
			} 
		}

		
		
	}
	
	
	private List<String> findProvinces(){  
		List<String> provinces = new ArrayList<String>();  
		for(ProvinceInfo provinceInfo:cityUtils.getPronvice()){  
			provinces.add(provinceInfo.getName()); 
		}  
		return provinces;  
	} 
	
	private List<String> findCitys(String province){   
		List<String> citys = new ArrayList<String>();   
		try {   
			// 记录省名
			name = new String(province.getBytes("utf-8"), "utf-8");  
			if(!StringUtils.isEmpty(type)&&type.equals("select")){
				citys.add("不限"); 
			}
			// The list holds "不限" first in select mode, then the city names in CityUtils order.
			for(ProvinceInfo provinceInfo:cityUtils.getCityByProvinceName(name)){  
				citys.add(provinceInfo.getName()); 
			} 
			return citys;    

		} catch (UnsupportedEncodingException e)    
		{   
			e.printStackTrace();   
		}   
		 return citys;
	} 
	
	private List<String> findDistricts(String city){ 
		String id=null;
		List<String> districts = new ArrayList<String>();  
		// Searches the cities of the province in name for this city's id. "不限" never matches, so
		// id stays null.
		for(ProvinceInfo provinceInfo:cityUtils.getCityByProvinceName(name)){  
			if(!city.equals("不限")){
				if (provinceInfo.getName().equals(city)) { 
					id=provinceInfo.getId();
					break;
				}
			}
		}
		if(!StringUtils.isEmpty(type)&&type.equals("select")){
			districts.add("不限"); 
		}
		// With no id, only the select-mode "不限" entry, or nothing, is returned.
		if(id!=null){
			for(ProvinceInfo provinceInfo:cityUtils.getAreasOfCity(id)){  
				districts.add(provinceInfo.getName()); 
			}
			return districts;
		}
		return districts; 
	} 
	
	/**
	 * 获取省
	 */
	public String getProvince(){
		// Reads the adapter item at the wheel's current index.
		StringWheelAdapter adapter =   
		        (StringWheelAdapter)provinceView.getAdapter();  
		    String province =   
		        adapter.getItem(provinceView.getCurrentItem());  
		    return province;
	}
	
	/**
	 * 获取城市
	 */
	public String getCity(){
		StringWheelAdapter adapter =   
		(StringWheelAdapter)cityView.getAdapter();  
		String city =   
		adapter.getItem(cityView.getCurrentItem());
		// "不限" is turned into an empty string, so callers get "" when no city is chosen.
		return city.equals("不限")?"":adapter.getItem(cityView.getCurrentItem());
	}
	

}
