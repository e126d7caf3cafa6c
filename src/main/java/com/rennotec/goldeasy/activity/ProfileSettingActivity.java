/*
 * Lets the user edit their profile (avatar, nickname, sex, birth date, height, weight, daily step
 * goal and sleep goal), reading and writing every value through the MySharedPf store. onCreate
 * binds views, fills them from the store, then attaches listeners; each field edit writes to the
 * store at once and raises dataChanged. onDestroy copies the stored values into the deserialized
 * UserBean and sends them with updateUserInfo, but only if something changed and the network is
 * up. The avatar follows its own chain of activity results, with camera (1) or gallery (2) leading
 * to a crop (3) and then saveAvatar, and it is uploaded separately.
 */
package com.rennotec.goldeasy.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.entity.UserBean;
import com.rennotec.goldeasy.http.HttpImpl;
import com.rennotec.goldeasy.utils.BitmapUtil;
import com.rennotec.goldeasy.utils.Conversion;
import com.rennotec.goldeasy.utils.DensityUtils;
import com.rennotec.goldeasy.utils.ImageUtil;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.utils.NetUtils;
import com.rennotec.goldeasy.view.CircleImageView;
import com.rennotec.goldeasy.view.HeadSelectPopupWindow;
import com.rennotec.goldeasy.view.HeightSetDialog;
import com.rennotec.goldeasy.view.SetSleepGoalDialog;
import com.rennotec.goldeasy.view.SetStepGoalDialog;
import com.rennotec.goldeasy.view.TopTitleLableView;
import com.rennotec.goldeasy.view.WeightSetDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ProfileSettingActivity extends AppCompatActivity implements View.OnClickListener{

    RadioGroup sexGroup;
    RadioButton maleButton;
    RadioButton femaleButton;
    TextView birthView;
    EditText nicknameEdit;
    TextView heightView;
    TextView weightView;

    RelativeLayout activityLayout;
    RelativeLayout sleepLayout;

    CircleImageView  avatarView;
    private View rootLayout;

    TopTitleLableView titleView;


     MySharedPf  sharedPf;
     /**
      * Set by the nickname, sex, birth, goal, height and weight handlers and read only in
      * onDestroy to decide whether to upload; the avatar path never sets it because saveAvatar
      * uploads on its own.
      */
     boolean dataChanged = false;

    private HeightSetDialog heightDialog;
    private WeightSetDialog weightDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        titleView = (TopTitleLableView) findViewById(R.id.topTitle);

        titleView.setOnBackListener(new TopTitleLableView.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });

        sharedPf = MySharedPf.getInstance(getApplicationContext());

        // From API 19 the status bar is made translucent so content draws beneath it. The title
        // bar therefore grows to 72dp, and the back button and title are pushed down 22dp to clear
        // the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup.LayoutParams layoutParams=  titleView.getTitleRl().getLayoutParams();
            layoutParams.height=  DensityUtils.dip2px(getApplicationContext(), 72);
            titleView.setLayoutParams(layoutParams);
            titleView.getTitleRl().setLayoutParams(layoutParams);
            titleView.getBackView().setPadding(DensityUtils.dip2px(getApplicationContext(), 14), DensityUtils.dip2px(getApplicationContext(), 22), 0,0);
            titleView.getTitleView().setPadding(0, DensityUtils.dip2px(getApplicationContext(), 22), 0,0);
        }

        // Must be loaded before setupListeners, which indexes it; index 0 is treated as female and
        // index 1 as male throughout, and onDestroy maps index 0 to "0" and anything else to "1".
        sexValues=getResources().getStringArray(R.array.sex);
        bindViews();
        // loadProfile fills the nickname before setupListeners attaches the TextWatcher, so
        // filling it does not count as an edit or overwrite the store.
        loadProfile();
        setupListeners();
    }
    private void setupListeners(){

        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Every change stores the whole current nickname; onDestroy later reads the
                // nickname straight from the EditText rather than from the store.
                sharedPf.putString("nickname", nicknameEdit.getText().toString());
                dataChanged = true;
            }
        });

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getCheckedRadioButtonId() == R.id.rbFemale) {
                    sharedPf.putString("sex", sexValues[0]);
                    femaleButton.setCompoundDrawables(selectedSexIcon(), null, null, null);
                    maleButton.setCompoundDrawables(unselectedSexIcon(), null, null, null);
                } else {
                    sharedPf.putString("sex", sexValues[1]);
                    femaleButton.setCompoundDrawables(unselectedSexIcon(), null, null, null);
                    maleButton.setCompoundDrawables(selectedSexIcon(), null, null, null);
                }
                dataChanged = true;
            }
        });

        // With no stored sex this defaults to female. Checking a button here runs the group
        // listener above whenever it changes the checked state, so that listener also draws the
        // icons, stores the sex and sets dataChanged.
        if (sharedPf.getStringOrDefault("sex", sexValues[0]).equals(sexValues[0])) {
            femaleButton.setChecked(true);
        } else
            maleButton.setChecked(true);

        // Puts the cursor after the loaded nickname instead of at its start.
        nicknameEdit.setSelection(nicknameEdit.getText().length());

        birthView.setOnClickListener(this);
        weightView.setOnClickListener(this);
        heightView.setOnClickListener(this);
        sleepLayout.setOnClickListener(this);
        activityLayout.setOnClickListener(this);
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR); // 获取当前年份
        int mMonth = c.get(Calendar.MONTH) + 1;// 获取当前月份
        int mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

        // Built once and reused; showBirthPicker resets its date before each show. The picker's
        // month is zero-based, so 1 is added when storing: picking 3 March 1990 gives monthOfYear
        // 2 and stores "1990-3-3".
        datePicker =  new DatePickerDialog(this,new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                birthView.setText(calculateAge(year+"-"+(monthOfYear+1)+"-"+dayOfMonth)+" "+("year old"));
                sharedPf.putString("birth",year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                dataChanged=true;
            }
        }, mYear,mMonth, mDay);


        long now = 0;//now为当前时间的毫秒数
        Date date = new Date();
        now = date.getTime();
        // Caps the picker at the current moment so a future birth date cannot be chosen.
        datePicker.getDatePicker().setMaxDate(now);
        avatarView.setFocusable(true);
        avatarView.setFocusableInTouchMode(true);
        // Gives initial focus to the avatar rather than the nickname field.
        avatarView.requestFocus();
    }
    private void loadProfile(){




        // A "headimage" starting with "http:" is loaded as a remote URL; any other non-null value
        // is decoded as a Base64 bitmap, the form saveAvatar writes.
        if (!TextUtils.isEmpty(sharedPf.getString("headimage"))&&sharedPf.getString("headimage").startsWith("http:")){

            BitmapUtil.loadImage(getApplicationContext(),sharedPf.getString("headimage"),avatarView);
        }else if (sharedPf.getString("headimage") != null) {

            Bitmap  bitmap=Conversion.base64ToBitmap(MySharedPf.getInstance(getApplicationContext()).getString("headimage"));
            avatarView.setImageBitmap(bitmap);
        }
        nicknameEdit.setText(sharedPf.getString("nickname"));

        // Age is the whole-year difference only; month and day are ignored, so a birth late in the
        // year counts as a full year from January. A missing "birth" falls back to "1995-02-01".
        int birthYear=Integer.valueOf(sharedPf.getStringOrDefault("birth", "1995-02-01").split("-")[0]);
        int yearNow = Calendar.getInstance().get(Calendar.YEAR);

        birthView.setText(yearNow - birthYear + " year old");

        // A type of 0, including a missing type, means inches here and pounds below; any other
        // value means centimetres or kilograms.
        if (sharedPf.getInt("heightType",0)==0) {
            heightView.setText(sharedPf.getString("height") + " Inch");
        }else
            heightView.setText(sharedPf.getString("height") + " cm");

        if (sharedPf.getInt("weightType",0)==0) {
            weightView.setText(sharedPf.getString("weight") + " Lb");
        }else
            weightView.setText(sharedPf.getString("weight") + " Kg");
    }

    DatePickerDialog datePicker;

    /**
     * Parses the stored "year-month-day" into the zero-based month the picker expects, so
     * "1995-02-01" gives updateDate(1995, 1, 1). The value must have three dash-separated numeric
     * parts.
     */
    private void showBirthPicker() {
        String birthValue = sharedPf.getStringOrDefault("birth", "1995-02-01");
        int year = Integer.valueOf(birthValue.split("-")[0]);
        int month = Integer.valueOf(birthValue.split("-")[1])-1;
        int day = Integer.valueOf(birthValue.split("-")[2]);
 datePicker.updateDate(year,month,day);
        datePicker.show();
    }

    private HeadSelectPopupWindow headSelectPopup;
    private  void  bindViews(){
        sexGroup = (RadioGroup) findViewById(R.id.radioGroup);
        maleButton = (RadioButton) findViewById(R.id.rbmale);
        femaleButton = (RadioButton) findViewById(R.id.rbFemale);
        birthView = (TextView) findViewById(R.id.birth);
        nicknameEdit = (EditText) findViewById(R.id.username);
        heightView = (TextView) findViewById(R.id.height);
        weightView = (TextView) findViewById(R.id.weight);
        activityLayout = (RelativeLayout) findViewById(R.id.rlAcitivity);
        sleepLayout = (RelativeLayout) findViewById(R.id.rlSleep);
        avatarView = (CircleImageView) findViewById(R.id.avater);
        rootLayout = findViewById(R.id.rlLayout);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeadSelector();
            }
        });
    }
    private void showHeadSelector(){
        // A new popup is created on every tap. Its buttons go to popupClickListener, and
        // onActivityResult dismisses it once a result arrives.
        headSelectPopup = new HeadSelectPopupWindow(this,popupClickListener);
        headSelectPopup.showAtLocation(rootLayout,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            Intent intent;
            int requestCode=1;
            switch (v.getId()) {

                // The camera writes to a timestamped JPEG at the root of external storage.
                // photoFile keeps that path so the result handler can crop the file and saveAvatar
                // can overwrite it.
                case R.id.takephoto:
                    photoFile = new File(Environment
                            .getExternalStorageDirectory(),
                            createPhotoFileName());
                    intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                    requestCode=1;
                    break;
                // Gallery pick uses request code 2; its result is either cropped or saved
                // directly.
                case R.id.selectfromAlbum:
                    intent = new Intent(
                            Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    intent.putExtra("return-data", true);
                    requestCode=2;
                    break;
                // Any other popup button returns without launching an activity.
                default:
                    return;

            }

            startActivityForResult(intent, requestCode);
        }
    };
    private File photoFile;
    /**
     * Builds a name like IMG_yyyyMMdd_HHmmss.jpg from the current time, with IMG quoted as literal
     * text; two calls within the same second produce the same name.
     */
    private String createPhotoFileName(){

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }
    /**
     * Expects the Bitmap from a result's "data" extra and returns on null. It shows the bitmap and
     * stores it as Base64 under "headimage" for loadProfile. If a serialized UserBean exists, it
     * writes the bitmap as a quality-100 JPEG to photoFile and uploads that file with the user's
     * token, so photoFile must already have been set by the camera or gallery branch.
     */
    private void saveAvatar(Object data){


        if(data ==null)
        {return;
        }

        Bitmap bitmap = (Bitmap) data;

        avatarView.setImageBitmap(bitmap);
        sharedPf.putString("headimage", Conversion.bitmapToBase64(bitmap));

        UserBean user = (UserBean) Conversion.base64ToObject(sharedPf.getString("userbean"));

        if (user != null) {
            try {
                //把照片保存到本地
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photoFile));
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } finally {
                    // Closing in finally releases the stream even when compress or flush throws.
                    bos.close();
                }

            // Runs only after the file is fully written and closed; if writing throws, control
            // jumps to the catch and nothing is uploaded.
            HttpImpl.getInstance().updateAvatar(user.getToken(), photoFile);

            } catch (IOException e) {

                e.printStackTrace();
            }
        }

    }
    /**
     * Asks a crop activity for a 1:1 crop scaled to a 120dp square, converted to pixels, and
     * returned as a Bitmap in the "data" extra; the result comes back with request code 3.
     */
    private void startCrop(Uri uri){

        Intent intent=new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/*");//设置Uri及类型

        //下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪

        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);

        intent.putExtra("aspectY", 1);

        intent.putExtra("outputX", DensityUtils.dip2px(getApplicationContext(), 120));

        intent.putExtra("outputY", DensityUtils.dip2px(getApplicationContext(), 120));
        intent.putExtra("return-data", true);

        startActivityForResult(intent, 3);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        super.onActivityResult(requestCode, resultCode, data);

        // The picker popup is closed whatever the result.
        if (headSelectPopup != null && headSelectPopup.isShowing()) {
            headSelectPopup.dismiss();
        }

        if (data != null && !"".equals(data)) {
            if (requestCode == 2) {

                // A gallery result with a Uri is resolved to a file path and cropped, and
                // photoFile is pointed at a new cache-dir file so saveAvatar later writes there.
                // Without a Uri, the bitmap in the "data" extra is saved as is. Any exception here
                // is printed and the result dropped.
                Uri uri = data.getData();

                try {
                    if (uri != null) {
                        photoFile = new File(getCacheDir(), createPhotoFileName());
                        startCrop(Uri.fromFile(new File(ImageUtil.getImagePath(getApplicationContext(), uri))));
                    }else {
                        Object object = data.getExtras().get("data");
                        saveAvatar(object);

                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        // Does not depend on data, since the camera may return none when EXTRA_OUTPUT is set; on
        // RESULT_OK it crops the file the camera wrote to photoFile.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            startCrop(Uri.fromFile(photoFile));

        }

        // resultCode is not checked here; only a non-null extras bundle is required before handing
        // its "data" to saveAvatar.
        if (requestCode == 3) {
            if((data!=null)&&(data.getExtras()!=null)){

            Object object=data.getExtras().get("data");
            saveAvatar(object);
           }
        }


    }
    String  [] sexValues;


    private void showStepGoalDialog(){

       // Opens with an empty initial value. The chosen value must be an integer string; it is
       // stored as "target", which onDestroy sends with a default of 10000.
       new SetStepGoalDialog(this, "", new SetStepGoalDialog.OnSelectItemValue() {
           @Override
           public void onSelected(String value) {

               sharedPf.putInt("target",Integer.valueOf(value));
               dataChanged=true;
               dataChanged=true;
           }
       }).show();

    }
    private void showSleepGoalDialog(){

        // Seeds the dialog with "hour:minute" from the store, defaulting to "8:0". onDestroy turns
        // the pair into minutes, so 7 and 30 become 450.
        new SetSleepGoalDialog(this, sharedPf.getInt("sleep_target_hour", 8) + ":" + sharedPf.getInt("sleep_target_minitue", 0), new SetSleepGoalDialog.OnSelectItemValue() {
            @Override
            public void onSelected(String hour, String  minute) {
                sharedPf.putInt("sleep_target_hour",Integer.valueOf(hour));
                sharedPf.putInt("sleep_target_minitue",Integer.valueOf(minute));
                dataChanged=true;
            }
        }).show();
    }
    private void showHeightDialog() {

        // A type of 0 means inches and any other value centimetres. Value and type are stored
        // together so loadProfile and onDestroy read a matching pair.
        heightDialog = new HeightSetDialog(ProfileSettingActivity.this, "height", new HeightSetDialog.OnSelectItemValue() {
            @Override
            public void onItemSelected(String value, int type) {
                if (type == 0) {
                    heightView.setText(value + " Inch");
                } else
                    heightView.setText(value + " Cm");


                dataChanged = true;
                sharedPf.putString("height", value);
                sharedPf.putInt("heightType", type);
            }
        });

        heightDialog.show();
    }
    private void showWeightDialog() {

        // A type of 0 means pounds and any other value kilograms, stored alongside the value as
        // with height.
        weightDialog = new WeightSetDialog(this, "weight", new WeightSetDialog.OnSelectItemValue() {
            @Override
            public void onItemSelected(String value, int type) {

                if (type == 0) {
                    weightView.setText(value + " Lb");

                } else {
                    weightView.setText(value + " Kg");
                }
                dataChanged = true;
                sharedPf.putString("weight", value);
                sharedPf.putInt("weightType", type);

            }
        });

        weightDialog.show();
    }
    /**
     * Takes the year before the first dash and subtracts it from the current year, returning the
     * difference as text; the month and day parts are ignored.
     */
    String calculateAge(String date){

        int birthYear = Integer.valueOf(date.split("-")[0]);
        int yearNow = Calendar.getInstance().get(Calendar.YEAR);

        return (yearNow - birthYear )+"";
    }
    Drawable selectedSexIcon() {
       // Bounds are set because setCompoundDrawables draws a drawable only within its bounds; here
       // they are sized to the icon's minimum width and height.
       Drawable drawable = getResources().getDrawable(R.mipmap.sex_select);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }

    Drawable unselectedSexIcon() {
        Drawable drawable = getResources().getDrawable(R.mipmap.sex_unselect);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        return drawable;
    }
    @Override
    public void onClick(View v) {
        // Handles the five views registered in setupListeners; the avatar has its own listener in
        // bindViews.
        switch (v.getId()){
            case R.id.height:
                showHeightDialog();
                break;
            case R.id.weight:
                showWeightDialog();
                break;
            case R.id.rlAcitivity:
                showStepGoalDialog();
                break;
            case R.id.rlSleep:
                showSleepGoalDialog();
                break;
            case R.id.birth:
                showBirthPicker();
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uploads only when a field changed and the network is available; otherwise the edits
        // remain only in the local store.
        if (dataChanged) {

            if(!NetUtils.isNetworkAvailable(getApplicationContext())){
                return;
            }
            // 获取UserBean对象
            UserBean user = (UserBean) Conversion.base64ToObject(sharedPf.getString("userbean"));
            // 将资料更新到服务器
            if(user==null){

                return;
            }
            user.setNickname(nicknameEdit.getText().toString());
            user.setBirth(sharedPf.getString("birth"));
            // Female (sexValues index 0) is sent as "0" and any other stored value as "1".
            user.setSex(sharedPf.getString("sex").equals(getResources().getStringArray(R.array.sex)[0]) == true ? "0" : "1");
            user.setDailyGoals(sharedPf.getInt("target",10000));
            // Sleep goal is sent in minutes: 60 times the hour plus the minute, with defaults 8
            // and 0 giving 480.
            user.setSleepGoals(60*sharedPf.getInt("sleep_target_hour",8) + sharedPf.getInt("sleep_target_minitue",0));


            // Prefixing "" turns a missing height into the text "null", so the split below does
            // not fail.
            String height = "" + sharedPf.getString("height");
            // For heightType 0 only the text before the first double quote is sent; any other type
            // sends the stored string whole.
            user.setHeight(sharedPf.getIntOrNegOne("heightType") == 0 ? (height.split("\"")[0]) : height );
            user.setHeightOfUnit(sharedPf.getIntOrNegOne("heightType") + "" );
            user.setWeight(sharedPf.getString("weight"));
            user.setWeightOfUnit(sharedPf.getIntOrNegOne("weightType")+"");


            // Fields this screen does not edit are cleared before sending, including the avatar,
            // which saveAvatar uploads on its own.
            user.setAvatar(null);
            user.setEmail(null);
            user.setUserId(null);
            user.setPlatform(null);
            user.setBraceletMac(null);
            user.setPhone(null);
            user.setUserType(null);
            user.setPassword(null);
            user.setBraceletType(null);
            HttpImpl.getInstance().updateUserInfo(user);
        }
    }
}
