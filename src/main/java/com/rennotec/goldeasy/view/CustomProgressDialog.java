/*
 * Dialog showing an animated loading image and a percentage text. Build it with create(), which
 * sets the layout and finds the percentage view; a dialog made with only the constructor keeps
 * percentView null, so setProgressText does nothing.
 */
package com.rennotec.goldeasy.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotec.goldeasy.R;

public class CustomProgressDialog extends Dialog {

	private Context context = null;
	private TextView percentView;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static  CustomProgressDialog create(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);

		dialog.setContentView(R.layout.customprogressdialog);
		// Centres the dialog window on screen.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		dialog.percentView = (TextView)dialog.findViewById(R.id.syn_schedule);
		return dialog;
	}

	/**
	 * The message is ignored, and the method returns this dialog.
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		return this;
	}

	public void setProgressText(int percent) {
		// Null when the dialog was not built through create().
		if (percentView!= null) {
			// Shown as a whole percent, e.g. 42 becomes "42%".
			percentView.setText(percent + "%");
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, whether focus is gained or lost, and needs loadingImageView
		// to have an AnimationDrawable background.
		ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
		animationDrawable.start();
	}

}
