/*
 * Shows today's activity summary (name, avatar, distance, steps, sleep and step progress) and lets
 * the user share a screenshot of it. onCreate wires the title bar first, then initViews finds the
 * views, then refreshData fills them from the HomePersenter singleton and shared preferences.
 * Tapping the share icon captures the window, inserts the image into the media store, records its
 * file path in shareImagePath and opens a send chooser. When the activity resumes after sharing,
 * that path is used to remove both the media store row and the file, and onDestroy deletes any
 * file still recorded.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.present.HomePersenter;
import com.rennotec.goldeasy.utils.Conversion;
import com.rennotec.goldeasy.utils.ImageUtil;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.utils.TimeUtil;
import com.rennotec.goldeasy.utils.Utils;
import com.rennotec.goldeasy.view.CaroStraightLine;
import com.rennotec.goldeasy.view.CircleImageView;
import com.rennotec.goldeasy.view.ShareProgressView;
import com.rennotec.goldeasy.view.TopTitleLableView;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ShareActivity extends Activity implements View.OnClickListener{
    CircleImageView headView;
    ImageView shareIcon;

    TopTitleLableView titleView;

    TextView nameView;

    TextView distanceView;
    TextView stepValueView;
    TextView sleepTimeView;
    ShareProgressView progressView;
    CaroStraightLine stepBar;

    HomePersenter persenter;

    /**
     * Turns message codes into toasts: 1, -1 and -2 each show their own text, and any other code
     * shows nothing.
     */
    Handler handler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 1){
                Utils.showToast(getApplicationContext(),"分享成功");
            } else if (msg.what == -1) {
                Utils.showToast(getApplicationContext(),"分享错误");
            }else if (msg.what == -2){
                Utils.showToast(getApplicationContext(),"分享取消");
            }
        }
    };
    /**
     * Empty means no shared image is waiting for cleanup; onClick sets it and onResume resets it
     * to empty.
     */
    String shareImagePath ="";
    /**
     * Pulls fresh values from the presenter and writes them into the views found by initViews, so
     * it must run after initViews.
     */
    private void refreshData() {
        persenter = HomePersenter.getInstance(getApplicationContext());
        persenter.refreshData();
        nameView.setText(MySharedPf.getInstance(getApplicationContext()).getString("nickname"));
        // Two fixed decimals, e.g. a distance of 3.456 is shown as "3.46 Km".
        DecimalFormat df = new DecimalFormat("0.00");


        distanceView.setText(df.format(persenter.getTodayDistance())+" Km");

        stepValueView.setText(persenter.getTodaySteps()+" Steps");
        // With no sleep recorded the text view keeps whatever text the layout gave it.
        if (persenter.getTotalSleep() > 0)
            sleepTimeView.setText(TimeUtil.hoursPadded(persenter.getTotalSleep()) + " " + getResources().getString(R.string.hr) + " " + TimeUtil.minutesPadded(persenter.getTotalSleep()) + " " + getResources().getString(R.string.min));

        // The ring and the bar both use the step goal as their maximum and today's steps as their
        // value; the bar also gets today's calories.
        progressView.setMaxValue(persenter.getStepGoal());
        progressView.setStepValue(persenter.getTodaySteps());
        stepBar.setMAXVALUE(persenter.getStepGoal());
        stepBar.setAniStep(persenter.getTodaySteps(), persenter.getTodayCalories());


        // The avatar is rebuilt from a Base64 string kept in preferences under headimage.
        Bitmap headImage = Conversion.base64ToBitmap(MySharedPf.getInstance(getApplicationContext()).getString("headimage"));
        headView.setImageBitmap(headImage);
    }

    private void initViews(){
        headView = (CircleImageView)findViewById(R.id.myhead);
        shareIcon = (ImageView) findViewById(R.id.shareIcon);
        stepValueView = (TextView)findViewById(R.id.txtStepValue);
        distanceView = (TextView)findViewById(R.id.txtDistance);
        sleepTimeView = (TextView)findViewById(R.id.txtSleepTime);
        nameView = (TextView)findViewById(R.id.txtName);
        progressView = (ShareProgressView) findViewById(R.id.progressView);
        stepBar = (CaroStraightLine)findViewById(R.id.stepBar);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", new DateFormatSymbols(Locale.US));
        Calendar cal = Calendar.getInstance();
        // titleView is assigned in onCreate before initViews runs; without that order this call
        // would have no view to use.
        titleView.setTitleText(sdf.format(cal.getTime()));


        shareIcon.setOnClickListener(this);
    }

    /**
     * Returns a bitmap of the window below the status bar, with the title bar and share icon
     * hidden while the drawing cache is built and shown again afterwards.
     */
    public Bitmap captureScreen(Activity activity) {

        View decorView = activity.getWindow().getDecorView();

        titleView.setVisibility(View.GONE);
        shareIcon.setVisibility(View.GONE);

        decorView.buildDrawingCache();
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is taken as the status bar height and cropped off the
        // image.
        int statusBarHeight = rect.top;
        Display display = activity.getWindowManager().getDefaultDisplay();

        int width = display.getWidth();
        int height = display.getHeight();
        decorView.setDrawingCacheEnabled(true);
        // Example: on a 1080x1920 display with a 72px status bar, the copy starts at y=72 and is
        // 1080x1848.
        Bitmap bmp = Bitmap.createBitmap(decorView.getDrawingCache(), 0, statusBarHeight, width, height
                - statusBarHeight);
        // The cache is freed once the bitmap has been copied out of it.
        decorView.destroyDrawingCache();

        titleView.setVisibility(View.VISIBLE);
        shareIcon.setVisibility(View.VISIBLE);

        return bmp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareIcon:
                // insertImage returns the new content URI as a string; the file path behind it is
                // kept so onResume can later delete both the row and the file.
                Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), captureScreen(this), null, null));
                shareImagePath =  ImageUtil.getImagePath(getApplicationContext(), uri);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");
                ShareActivity.this.startActivity(Intent.createChooser(shareIntent, getTitle()));
                break;
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_step);
        titleView = (TopTitleLableView) findViewById(R.id.topTitle);
        titleView.setOnBackListener(new TopTitleLableView.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        // From API 19 the status bar is translucent, so the window draws beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // initViews needs titleView, and refreshData needs the views from initViews, so these
        // calls must keep this order.
        initViews();

        refreshData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes a screenshot file still recorded when the activity goes away; the length check
        // skips the empty path.
        if (shareImagePath.length() > 1) {
            Utils.deleteFile(shareImagePath);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On first start the path is empty and nothing happens; after returning from the chooser,
        // the image's media store row, matched by its DATA path, and the file are removed and the
        // path is reset so cleanup runs once per share.
        if(!shareImagePath.equals("")){
            String queryString = MediaStore.MediaColumns.DATA + "=?";
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, queryString, new String[]{shareImagePath});
            Utils.deleteFile(shareImagePath);
            shareImagePath = "";
        }
    }

}
