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
	/**
	 * These are static and hold only the most recently created dialog. setProgressText and
	 * setMessage on any instance act on that latest dialog.
	 */
	private static CustomProgressDialog dialog;
	private static TextView scheduleView;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static  CustomProgressDialog create(Context context) {
		dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);

		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		scheduleView = (TextView)dialog.findViewById(R.id.syn_schedule);
		return dialog;
	}

	/**
	 * The message is ignored, and the method returns the last dialog made by create.
	 */
	public CustomProgressDialog setMessage(String strMessage) {
		return dialog;
	}

	public void setProgressText(int process) {
		if (scheduleView!= null) {
			scheduleView.setText(process + "%");
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (dialog == null) {
			return;
		}
		// Runs on every focus change, including focus loss. The layout must give loadingImageView
		// an AnimationDrawable background, or the cast fails.
		ImageView loadingImageView = (ImageView) dialog.findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
		animationDrawable.start();
	}

}
