/*
 * Lets the user review one chosen photo with a caption and send it back to the screen that opened
 * it. The photo path, caption and list position arrive as extras. The header delete icon returns
 * result code 3 with only the position. The confirm button returns code 2 with the path, the
 * edited caption and the same position, so the caller tells an edit from a delete by the result
 * code.
 */
package com.quarinia.travelhelp.routemanage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.baseui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/***
 * 图片编辑
 */
public class EditPhotoOne extends BaseActivity {
    public ImageView leftImageView;
    public ImageView rightBotton;
    public ImageView edit_iv;
    public Button creat_photo_sure;
    public String image;
    public EditText edit_et;
    public String content;
    /**
     * Index of the photo in the caller's list, returned unchanged in both results; it is -1 when
     * the launching intent carried no position.
     */
    public int position;

    @Override
    protected void localOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editphotoone);
        initview();
    }

    private void initview() {
        setTitle("图片编辑");
        leftImageView = getLeftImageView();
        leftImageView.setImageResource(R.drawable.back);
        leftImageView.setVisibility(View.VISIBLE);
        leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightBotton = getRightImageView();
        rightBotton.setVisibility(View.VISIBLE);
        rightBotton.setImageResource(R.drawable.delete_icon);
        rightBotton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.putExtra("position", position);
                setResult(3, intent);
                finish();

            }
        });
        // The extras are read only after the click listeners are set. This works because the
        // listeners read these fields when clicked, not when they are created.
        image = getIntent().getStringExtra("image");
        content = getIntent().getStringExtra("content");
        position = getIntent().getIntExtra("position", -1);
        edit_iv = (ImageView) findViewById(R.id.edit_iv);
        edit_et = (EditText) findViewById(R.id.edit_et);
        creat_photo_sure = (Button) findViewById(R.id.creat_photo_sure);
        // A null caption leaves the text field with its layout default.
        if (content != null) {
            edit_et.setText(content);
        }
        ImageLoader.getInstance().displayImage("file://" + image, edit_iv);
        creat_photo_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("image", image);
                // The caption is read from the field at click time, so edits made on this screen
                // are returned rather than the original extra.
                intent.putExtra("content", edit_et.getText().toString());
                intent.putExtra("position", position);
                setResult(2, intent);
                finish();
            }
        });

    }

}
