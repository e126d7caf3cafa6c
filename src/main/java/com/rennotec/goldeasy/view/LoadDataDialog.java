package com.rennotec.goldeasy.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.rennotec.goldeasy.R;

/**
 * Spinner shown while the app waits for an answer. The type names what is awaited ("getCode",
 * "link"); every type shows the same wait text.
 */
public class LoadDataDialog extends ProgressDialog {
    public LoadDataDialog(Context context, String type) {
        super(context);
        setMessage(context.getString(R.string.loadDataWait));
    }
}
