/*
 * A process-wide singleton that opens a full-width dialog at the bottom of the screen, holding an
 * AreaView, and writes the chosen "province-city" into a TextView. Each initCityDialog call
 * replaces the stored dialog and areaView. setShowView always reads the latest areaView.
 * AreaView's wheel listeners call setShowView through getInstance, so the TextView updates while
 * the user scrolls. The confirm button writes the text one last time and closes the dialog.
 */
package com.quarinia.travelhelp.utils.viewwheel;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.utils.StringUtils;

public class AddressUtils {
private AreaView areaView;
Dialog dialog;
TextView showView;
Context context;
static AddressUtils addressUtils=null;

	/**
	 * Lazy and synchronized, so concurrent callers share one instance.
	 */
	public static synchronized AddressUtils getInstance(){
		if (addressUtils==null) {
			addressUtils=new AddressUtils();
		}
		return addressUtils;
	}
	
	
	public void initCityDialog(final Context context,final String province,final TextView showView, final String type) {
		this.context=context;
		this.showView=showView;
		dialog = new Dialog( context,R.style.Theme_dialog);  
		areaView = new AreaView(context,showView,type);
		// A given province is preselected and its wheel hidden, so only cities can be picked.
		if (!StringUtils.isEmpty(province)) {
			areaView.setProvince(province);
			areaView.showProvince(false);
		}else {
			areaView.showProvince(true);
		}
		Window dialogWindow = dialog.getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		  WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		  dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		  dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		  WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		  m.getDefaultDisplay();
		  lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度         
		  lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度  
		  dialogWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setContentView(areaView);
		dialog.show();
		areaView.getView().findViewById(R.id.showChoose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches do the same thing: write the current selection.
				if (!StringUtils.isEmpty(province)) {
					setShowView(context,showView); 
		        }else {
					setShowView(context,showView); 
		        }
				dialog.dismiss();
			}
		});
		
		
	}
	/**
	 * Does nothing until a dialog has been built. If the city is "不限", getCity returns "", so the
	 * text becomes "ProvinceName-".
	 */
	public void setShowView(Context context,TextView showView){
		if(areaView!=null){  
	          String city=areaView.getCity();
	          showView.setText(areaView.getProvince()+"-"+city);
	          
	   }
	}
	public AreaView getAreaView() {
		return areaView;
	}
	/**
	 * Passes a null province, so the province wheel stays visible.
	 */
	public void initCityDialog(Context context,TextView showView, final String type) {
		initCityDialog(context,null,showView, type);
	}

}
