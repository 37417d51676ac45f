/*
 * onCreate reads the extras into multiple and limit, then loads the gallery once read permission
 * is held, asking for it first when needed. Grid taps go to toggle, which keeps isSelected and the
 * selected list in step and refreshes the grid and the counter button. The counter button confirms
 * the pick, and the back image drops it.
 */
package com.quarinia.travelhelp.addpic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.routemanage.EditAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own photo picker: a grid of the phone's pictures, newest first.
 * <ul>
 * <li>No "from" extra: one picture (a head, an album cover).</li>
 * <li>With "from": several pictures, at most 15 minus the int extra "size" (the photos the album
 * day already has).</li>
 * </ul>
 * Confirming puts the ticked pictures into Bimp.drr and closes the picker. When the extra "photo"
 * (an album id, from TravePhoto) is given, it then opens EditAlbum for that album with "photoid",
 * "onday" and "photos" (free slots).
 */
public class PersonalHeadTakePicActivity extends Activity implements View.OnClickListener {
	/** Photos one album day can hold. */
	private static final int MAX_PHOTOS_A_DAY = 15;
	private static final int REQUEST_READ_IMAGES = 1;

	private GridView gridview;
	private TextView photos_count;
	private ImageView photos_back;
	/**
	 * The grid's rows in query order; a grid position is an index into this list.
	 */
	private final List<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * The ticked items in tick order; toggle keeps this list in step with isSelected, so every
	 * entry here is ticked.
	 */
	private final List<ImageItem> selected = new ArrayList<ImageItem>();
	private ImageGridAdapter adapter;
	private boolean multiple;
	private int limit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_head_takepic);
		multiple = getIntent().getStringExtra("from") != null;
		// Example: size 4 gives a limit of 11, and without "from" the limit is one picture; a size
		// of 15 or more leaves no room, so every tick is refused.
		limit = multiple ? MAX_PHOTOS_A_DAY - getIntent().getIntExtra("size", 0) : 1;

		gridview = (GridView) findViewById(R.id.gridview);
		photos_count = (TextView) findViewById(R.id.photos_count);
		photos_back = (ImageView) findViewById(R.id.photos_back);
		photos_back.setOnClickListener(this);
		photos_count.setOnClickListener(this);
		adapter = new ImageGridAdapter();
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(images.get(position));
			}
		});
		showCount();

		String permission = readPermission();
		// Below Android 6 the read permission is granted at install and checkSelfPermission does
		// not exist, so the gallery loads straight away.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			// Loading then waits for the user's answer in onRequestPermissionsResult.
			requestPermissions(new String[] { permission }, REQUEST_READ_IMAGES);
		} else {
			loadImages();
		}
	}

	/**
	 * From Android 13 on, pictures need READ_MEDIA_IMAGES instead of the general storage
	 * permission.
	 */
	private static String readPermission() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES
				: Manifest.permission.READ_EXTERNAL_STORAGE;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		if (requestCode == REQUEST_READ_IMAGES) {
			// An interrupted request yields an empty result array, which counts as denied; the
			// grid then stays empty.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadImages();
			} else {
				Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Reads every picture of the phone's gallery, newest first. */
	private void loadImages() {
		images.clear();
		String[] projection = new String[] { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_ADDED };
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows without a file path are dropped, since the grid loads each picture from its
				// path.
				if (path == null) {
					continue;
				}
				ImageItem item = new ImageItem();
				item.imagePath = path;
				// DATE_TAKEN is in milliseconds and may be missing; DATE_ADDED is in seconds
				long taken = cursor.isNull(1) ? 0 : cursor.getLong(1) / 1000;
				// Example: a DATE_TAKEN of 1500000000000 gives 1500000000 seconds; a missing or
				// zero value falls back to DATE_ADDED, which is already in seconds.
				item.timeString = String.valueOf(taken > 0 ? taken : cursor.getLong(2));
				images.add(item);
			}
			cursor.close();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Ticking a ticked item clears it. In single mode a new tick replaces the old one. In multiple
	 * mode a tick beyond limit is refused and nothing changes.
	 */
	private void toggle(ImageItem item) {
		if (item.isSelected) {
			item.isSelected = false;
			selected.remove(item);
		} else if (!multiple) {
			for (ImageItem other : selected) {
				other.isSelected = false;
			}
			selected.clear();
			item.isSelected = true;
			selected.add(item);
		} else if (selected.size() >= limit) {
			// Shows how many pictures may be picked in all and leaves every tick as it was.
			Toast.makeText(this, "最多还能选择" + limit + "张图片", Toast.LENGTH_SHORT).show();
		} else {
			item.isSelected = true;
			selected.add(item);
		}
		adapter.notifyDataSetChanged();
		showCount();
	}

	private void showCount() {
		if (multiple) {
			photos_count.setText("完成(" + selected.size() + "/" + limit + ")");
		} else {
			photos_count.setText("完成");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photos_back:
			finish();
			break;
		case R.id.photos_count:
			if (selected.isEmpty()) {
				Toast.makeText(this, "请选择图片", Toast.LENGTH_SHORT).show();
				return;
			}
			// Cleared first so drr holds exactly this pick and no pictures left from an earlier
			// one.
			Bimp.drr.clear();
			Bimp.drr.addAll(selected);
			String photo = getIntent().getStringExtra("photo");
			if (photo != null) {
				Intent intent = new Intent(this, EditAlbum.class);
				intent.putExtra("photoid", photo);
				intent.putExtra("onday", getIntent().getStringExtra("onday"));
				// "photos" is passed through from the caller and falls back to limit when the
				// caller set none.
				intent.putExtra("photos", getIntent().getIntExtra("photos", limit));
				startActivity(intent);
			}
			finish();
			break;
		}
	}

	class ImageGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(PersonalHeadTakePicActivity.this).inflate(
						R.layout.item_image_grid, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.isselected = (ImageView) convertView.findViewById(R.id.isselected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// square cells
			int columns = gridview.getNumColumns() > 0 ? gridview.getNumColumns() : 3;
			int size = parent.getWidth() / columns;
			// Before the first layout the width is 0 and would give zero-height cells, so the
			// inflated height is kept then.
			if (size > 0) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, size));
			}
			ImageItem item = images.get(position);
			ImageLoader.getInstance().displayImage("file://" + item.imagePath, holder.image);
			// The tick view's selected state shows the item's state; recycled cells are reset here
			// on every bind.
			holder.isselected.setSelected(item.isSelected);
			return convertView;
		}
	}

	class ViewHolder {
		ImageView image;
		ImageView isselected;
	}
}
