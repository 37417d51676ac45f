/*
 * Runs the account-and-security menu, which sends the user on to other screens. A tap on the
 * re_phone row opens ModifyPhone, and a tap on the re_password image opens ModifyPassword; this
 * screen stays open below either one. The back arrow returns through onBackPressed.
 */
package com.quarinia.travelhelp.personal.systermset;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;

public class SafeActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout re_phone;
	private ImageView re_password,safe_bind;
	private Dialog showDialDialog;

	@Override
	protected void localOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_safe);
		setTitle("账户与安全");
		getLeftImageView().setImageDrawable(
				getResources().getDrawable(R.drawable.back));
		initView();
	}

	@Override
	protected void onLeftImageViewClick(View view) {
		super.onLeftImageViewClick(view);
		onBackPressed();
	}
	
	private void initView(){
		re_phone=(RelativeLayout)findViewById(R.id.re_phone);
		re_phone.setOnClickListener(this);
		re_password =(ImageView)findViewById(R.id.re_password);	
		re_password.setOnClickListener(this);
		safe_bind =(ImageView)findViewById(R.id.safe_bind);	
		safe_bind.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// The views are told apart by their ids. Each matched case starts its activity without
		// finishing this one, so going back returns to this menu.
		switch (v.getId()){
		
		case R.id.re_phone:
			Intent intent = new Intent(this,ModifyPhone.class);
	        startActivity(intent);
	        break;
	    case R.id.re_password:
	    	Intent intent2 = new Intent(this,ModifyPassword.class);
	        startActivity(intent2);
	        break;
		}
		
	}
	
}
