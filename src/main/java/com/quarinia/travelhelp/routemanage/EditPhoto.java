/*
 * Edits the caption of one album photo already stored on the server, or deletes it, and reports
 * the outcome back to the caller. The photo id, image path, list position and caption come in
 * through the intent, and the image is loaded from QiniuIP plus the path. A successful edit
 * returns result code 1 with the new caption and position. A successful delete, confirmed in a
 * dialog first, returns result code 2 with the position. Any other outcome keeps the screen open.
 */
package com.quarinia.travelhelp.routemanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.quarinia.travelhelp.bean.BaseModel;
import com.quarinia.travelhelp.net.HttpPath;
import com.quarinia.travelhelp.net.HttpPostParams;
import com.quarinia.travelhelp.net.HttpResponseUtils;
import com.quarinia.travelhelp.net.PostCommentResponseListener;
import com.quarinia.travelhelp.utils.ImageLoaderHelper;
import com.quarinia.travelhelp.widget.AlertDialog;

import org.json.JSONException;

/**编辑相册图片
 * @FileName:EditPhoto.java
 */
public class EditPhoto extends BaseActivity {

	public ImageView leftImageView;
	public ImageView rigthImageView;
	public EditText edit_et;
	public ImageView edit_iv;
	public Button creat_photo_sure;
	public String pid;// 图片的id
	/**
	 * Server image key, appended to HttpPath.QiniuIP for display.
	 */
	public String path;
	/**
	 * Row position in the caller's list, -1 if absent; it is returned unchanged so the caller can
	 * find the row.
	 */
	public int position;
	public String context;
	@Override
	protected void localOnCreate(Bundle savedInstanceState) {

		setContentView(R.layout.editphoto);
		setTitle("编辑照片");
		leftImageView = getLeftImageView();
		leftImageView.setImageResource(R.drawable.back);
		leftImageView.setVisibility(View.VISIBLE);
		leftImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		rigthImageView = getRightImageView();
		rigthImageView.setImageResource(R.drawable.delete_icon);
		
		rigthImageView.setVisibility(View.VISIBLE);
		rigthImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// 弹窗删除图片
						new AlertDialog(EditPhoto.this).builder()
						.setMsg("你确定要删除当前照片吗?").setPositiveButton("确定", new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// The delete request is sent only after confirmation; the
										// cancel button does nothing beyond closing the dialog.
										requestdelet();

									}
								}).setNegativeButton("取消", new View.OnClickListener() {

									@Override
									public void onClick(View v) {

									}
								}).show();
				
			}
		});
		initview();
	}

	private void initview() {

		pid = getIntent().getStringExtra("picid");
		path = getIntent().getStringExtra("path");
		position = getIntent().getIntExtra("position", -1);
		context = getIntent().getStringExtra("context");
		edit_et = (EditText) findViewById(R.id.edit_et);
		edit_iv = (ImageView) findViewById(R.id.edit_iv);
		edit_et.setText(context);
		ImageLoaderHelper.disPlayCover(edit_iv, HttpPath.QiniuIP+path);
		creat_photo_sure = (Button) findViewById(R.id.creat_photo_sure);
		creat_photo_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				requestData();

			}
			
		});

	}
	/**
	 * Sends the photo id and the current text of edit_et; the same text is returned to the caller
	 * on success.
	 */
	private void requestData() {
		
		showProgressDlg();
		HttpResponseUtils.getInstace(EditPhoto.this).postJson(
				HttpPath.app_editPhoto,
				HttpPostParams.getInstance(EditPhoto.this).Editphoto(pid+"", edit_et.getText().toString()),
				BaseModel.class, new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						BaseModel baseModel = (BaseModel) response;
						if (baseModel != null) {
							// Only status 0 sets a result and closes the screen; statuses 1 and
							// 500 show the server's message, and the screen stays open for another
							// try.
							if(baseModel.getStatus()==0){
								Intent intent = new Intent();
								intent.putExtra("context", edit_et.getText().toString());
								intent.putExtra("position", position);
								setResult(1, intent);
								
								finish();
								Toast.makeText(EditPhoto.this, baseModel
										.getMsg(), Toast.LENGTH_SHORT).show();
							}
							else if(baseModel.getStatus()==1){
								Toast.makeText(EditPhoto.this, baseModel
										.getMsg(), Toast.LENGTH_SHORT).show();
							}
							else if(baseModel.getStatus()==500){
								Toast.makeText(EditPhoto.this, baseModel
										.getMsg(), Toast.LENGTH_SHORT).show();
							}

						}
					}

					@Override
					public void requestEndedWithError(String strErrorMessage) {
						// On a request error the progress dialog is closed and nothing else is
						// shown.
						dismissProgressDlg();
					}
				});
		
	}
	/**
	 * Status 0 returns result code 2 with the position and finishes; any other status or error
	 * only closes the progress dialog.
	 */
	private void requestdelet(){
		
		showProgressDlg();
		HttpResponseUtils.getInstace(EditPhoto.this).postJson(
				HttpPath.app_deletePhoto,
				HttpPostParams.getInstance(EditPhoto.this).deletePhotos(pid+""),
				BaseModel.class, new PostCommentResponseListener() {

					@Override
					public void requestCompleted(Object response)
							throws JSONException {
						dismissProgressDlg();
						

						BaseModel baseModel = (BaseModel) response;
						if (baseModel != null) {
							if(baseModel.getStatus()==0){
								
								Intent intent = new Intent();
								intent.putExtra("position", position);
								setResult(2, intent);
								finish();
							}
							

						}
					}

					@Override
					public void requestEndedWithError(String strErrorMessage) {
						dismissProgressDlg();
					}
				});
		
	}

}
