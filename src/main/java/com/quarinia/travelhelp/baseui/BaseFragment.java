/*
 * onCreateView inflates the shared base layout into root and calls localOnCreate before returning
 * it, so subclasses fill the content there. Every other helper goes through root, so it works only
 * after onCreateView.
 */
package com.quarinia.travelhelp.baseui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinia.travelhelp.R;
import com.quarinia.travelhelp.widget.CustomProgressDialog;

/**
 * Base of the app's fragments: the same title bar as BaseActivity (shown once a title is set)
 * above the fragment's own layout, and the loading dialog.
 */
public class BaseFragment extends Fragment {
	private View root;
	private CustomProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself.
		root = inflater.inflate(R.layout.layout_activity_base, container, false);
		localOnCreate(savedInstanceState);
		return root;
	}

	protected void localOnCreate(Bundle savedInstanceState) {
	}

	public void setContentView(int layoutResID) {
		ViewGroup content = (ViewGroup) root.findViewById(R.id.activity_content);
		// Clearing first makes a second call replace the content.
		content.removeAllViews();
		LayoutInflater.from(getActivity()).inflate(layoutResID, content, true);
	}

	/**
	 * Searches only this fragment's own view, not the whole activity.
	 */
	public View findViewById(int id) {
		return root.findViewById(id);
	}

	public void setTitle(String title) {
		root.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
		((TextView) root.findViewById(R.id.txt_title_base)).setText(title);
	}

	public ImageView getRightImageView() {
		return (ImageView) root.findViewById(R.id.title_bar).findViewWithTag("right_image");
	}

	/**
	 * Created on first use with the hosting activity and reused afterwards; show is skipped while
	 * the dialog is already showing.
	 */
	public void showProgressDlg() {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(getActivity(), "加载中...");
		}
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDlg() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
