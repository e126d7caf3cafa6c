/*
 * Untitled tip dialog whose content and window size are set in onCreate, filling 90% of the screen
 * width and 85% of its height. OK dismisses it and stores true under "bmdtip" in MySharedPf.
 */
package com.rennotec.goldeasy.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.utils.MySharedPf;

public class TipsDialog extends Dialog {

    private Context context = null;

    public TipsDialog(Context context) {
        super(context);
        // A window feature has to be requested before content is set, which happens later in
        // onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
    }
    public void initContent(){
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_bmdtip, null);
        view.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                MySharedPf.getInstance(getContext()).putBoolean("bmdtip",true);
            }
        });
        this.setContentView(view);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes()
                ;
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width =(int) (d.widthPixels*0.9); // 宽度为屏幕宽度的90%
        lp.height = (int) (d.heightPixels *0.85);
        dialogWindow.setAttributes(lp);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContent();
    }
}
