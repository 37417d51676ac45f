/*
 * Wraps a Dialog built from R.layout.view_alertdialog behind a chained builder. builder() must run
 * first, because it creates the dialog and finds the views that every later setter uses.
 */
package com.quarinia.travelhelp.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quarinia.travelhelp.R;

/**
 * The app's confirm dialog: new AlertDialog(ctx).builder(), then title, message and up to two
 * buttons, each of which runs its listener and closes the dialog.
 */
public class AlertDialog {
	private final Context context;
	private Dialog dialog;
	private TextView txtTitle, txtMsg;
	private Button btnNeg, btnPos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_alertdialog, null);
		txtTitle = (TextView) view.findViewById(R.id.txt_title);
		txtMsg = (TextView) view.findViewById(R.id.txt_msg);
		btnNeg = (Button) view.findViewById(R.id.btn_neg);
		btnPos = (Button) view.findViewById(R.id.btn_pos);
		// The views are found in the inflated view before it becomes the dialog's content. The
		// divider is looked up later, through the dialog.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setTitle(String title) {
		txtTitle.setVisibility(View.VISIBLE);
		txtTitle.setText(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txtMsg.setText(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return button(btnPos, text, listener);
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return button(btnNeg, text, listener);
	}

	private AlertDialog button(Button button, String text, final View.OnClickListener listener) {
		button.setVisibility(View.VISIBLE);
		button.setText(text);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the button then only closes the dialog. A given
				// listener runs before the dismiss.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		// This is checked after every button call, so the divider between the buttons appears
		// whichever button is set second. With one button, it is left as the layout has it.
		if (btnNeg.getVisibility() == View.VISIBLE && btnPos.getVisibility() == View.VISIBLE) {
			dialog.findViewById(R.id.img_line).setVisibility(View.VISIBLE);
		}
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public void show() {
		dialog.show();
	}
}
