/*
 * Loading dialog on the dialog_loading layout; only the type "link" shows the linking text, and
 * any other type, null included, shows the loading text.
 */
package com.rennotec.goldeasy.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.rennotec.goldeasy.R;

/**
 * Waiting dialog; its type ("link" or "getCode") picks the message.
 */
public class LoadDataDialog extends Dialog {

    public LoadDataDialog(Context context, String type) {
        super(context);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.txtLoading)).setText(
                "link".equals(type) ? R.string.linking : R.string.loading);
    }
}
