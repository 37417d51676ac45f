/*
 * Builds a centered, non-cancelable loading dialog whose layout shows a message text; the
 * three-argument constructor does all the setup, the two-argument one supplies the default style,
 * and the dialog dismisses itself once its window loses focus.
 */
package com.quarinia.travelhelp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.quarinia.travelhelp.R;

public class CustomProgressDialog extends Dialog {
	public CustomProgressDialog(Context context, String strMessage) {
		this(context, R.style.CustomProgressDialog, strMessage);
		TextView tv = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tv != null) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(strMessage);
		}
	}

	public CustomProgressDialog(Context context, int theme, String strMessage) {
		super(context, theme);
		this.setContentView(R.layout.customprogressdialog);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		TextView tv = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tv != null) {
			tv.setVisibility(View.VISIBLE);
			tv.setText(strMessage);
		}
		// Back key and outside touches are ignored, so code must dismiss the dialog itself or let
		// it lose focus.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				dismiss();
			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (!hasFocus) {
			dismiss();
		}
	}
}
