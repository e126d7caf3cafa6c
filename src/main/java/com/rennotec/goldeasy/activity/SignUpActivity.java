/*
 * Registers a new account: the user enters email, password and nickname and may pick an avatar
 * from the camera or the album, which is cropped and kept in preferences as Base64. At start the
 * activity clears any stored avatar, subscribes to EventBus and starts an AMap location request
 * whose first fix with a country fills the city. The sign-up button validates the fields, builds a
 * UserBean from the form and from profile values already in preferences, and sends it through
 * HttpImpl. The CommonRegisterResult handler then either stores the session and opens
 * MainActivity, uploading the avatar when one was picked, or shows an error toast.
 */
package com.rennotec.goldeasy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.entity.UserBean;
import com.rennotec.goldeasy.eventbus.CommonRegisterResult;
import com.rennotec.goldeasy.http.HttpImpl;
import com.rennotec.goldeasy.utils.Conversion;
import com.rennotec.goldeasy.utils.DensityUtils;
import com.rennotec.goldeasy.utils.ImageUtil;
import com.rennotec.goldeasy.utils.MD5Util;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.utils.Utils;
import com.rennotec.goldeasy.view.CircleImageView;
import com.rennotec.goldeasy.view.HeadSelectPopupWindow;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SignUpActivity extends BaseActivity {
    /**
     * Set by the location listener; it stays null until a fix with a non-empty country arrives and
     * is sent with whatever value it holds when sign-up is pressed.
     */
    String city;
    EditText emailEdit,pwdEdit,nameEdit;
    UserBean userBean;
    MySharedPf sharedPf;
    CircleImageView avatarView;
    /**
     * Avatar file: in external storage for camera shots, in the cache dir for album picks, and
     * rewritten with the cropped image in onRegister before upload.
     */
    private File photoFile;
    Button signUpButton;

    private View rootLayout;
    private HeadSelectPopupWindow popupWindow;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Handles the two choices in the avatar popup; each starts an activity whose result returns to
     * onActivityResult by request code, 1 for camera and 2 for album.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.takephoto://从相机选择
                    // The camera is told to write the full image to this time-stamped file, so
                    // request 1 brings back no bitmap and onActivityResult crops the file instead.
                    photoFile = new File(Environment.getExternalStorageDirectory(), createPhotoFileName());
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    startActivityForResult(intent, 1);
                    break;

                case R.id.selectfromAlbum://从相册选择
                    Intent albumIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    // Filter to only show results that can be "opened", such as a
                    // file (as opposed to a list of contacts or timezones)
                    albumIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Filter to show only images, using the image MIME data type.
                    albumIntent.setType("image/*");
                    albumIntent.putExtra("return-data", true);
                    startActivityForResult(albumIntent, 2);

                    break;
            }
        }
    };


    /**
     * Asks the system crop activity for a square 1:1 cut scaled to 120dp on each side, returned as
     * a bitmap in the result extras under request code 3.
     */
    private void startCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);//裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", DensityUtils.dp2px(getApplicationContext(), 120));//输出图片大小
        intent.putExtra("outputY", DensityUtils.dp2px(getApplicationContext(), 120));
        intent.putExtra("return-data", true);//返回数据
        startActivityForResult(intent, 3);
    }

    /**
     * Shows the picked bitmap and stores it as Base64 under headimage, which onRegister reads back
     * for upload.
     */
    private void saveHeadImage(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        avatarView.setImageBitmap(bitmap);
        sharedPf.putString("headimage",Conversion.bitmapToBase64(bitmap));
    }

    private void startLocation() {
        initLocation();
    }

    /**
     * Receives location fixes from the client started in initLocation; only the first fix with a
     * country is used.
     */
    class AMapLocationListenr implements AMapLocationListener {
        public AMapLocationListenr() {
        }
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {

               // Each non-null fix overwrites the shared country, even with an empty value; an
               // empty country returns early and the client keeps polling.
               MyApplication.country = aMapLocation.getCountry();

                if (TextUtils.isEmpty(MyApplication.country) ) {
                    return;
                }
                // Stopping here before reading the city means only this one fix sets it.
                stopLocation();

                 city = aMapLocation.getCity();
                Log.i("city:", city);
            }

        }
    }

    /**
     * Polls in low-power mode every 2000 ms until the listener stops the client after the first
     * fix with a country.
     */
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        // 设置定位回调监听
        locationClient.setLocationListener(new AMapLocationListenr());
        // 设置定位模式为低功耗模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);

        //设置定位间隔,单位毫秒,默认为2000ms
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }


    /**
     * Finds the form views and hooks up the avatar popup and the sign-up validation.
     */
    private void initViews(){
        emailEdit = (EditText)findViewById(R.id.regist_emailid);
        pwdEdit = (EditText)findViewById(R.id.login_pwd);
        nameEdit = (EditText) findViewById(R.id.username);
        signUpButton=(Button)findViewById(R.id.signup);
        avatarView = (CircleImageView)findViewById(R.id.avater);

        rootLayout = findViewById(R.id.rlLayout);

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeadSelectPopup();
            }
        });

        signUpButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Checks run in order: any empty field, then the
                                                // email format, then a password shorter than 6
                                                // characters, each with its own toast; only input
                                                // passing all three is sent.
                                                if (TextUtils.isEmpty(emailEdit.getText()) || TextUtils.isEmpty(pwdEdit.getText()) || TextUtils.isEmpty(nameEdit.getText())) {
                                                    Utils.showToast(getApplicationContext(),getString(R.string.InfoNoPerfect));
                                                } else {



                                                    if (Utils.isEmail(emailEdit.getText().toString())) {
                                                        if (pwdEdit.getText().length() < 6) {
                                                            Utils.showToast(getApplicationContext(), getString(R.string.pwd_tip));
                                                        } else {
                                                            userBean = new UserBean();
                                                            userBean.setNickname(nameEdit.getText().toString());
                                                            // The password is hashed with MD5 twice; onRegister
                                                            // stores the same double hash for auto-login.
                                                            userBean.setPassword(MD5Util.toMd5(MD5Util.toMd5(pwdEdit.getText().toString())));
                                                            userBean.setBirth(sharedPf.getString("birth"));
                                                            userBean.setBraceletMac(sharedPf.getString("device_address"));

                                                            // The stored device name is replaced by a display
                                                            // string when it matches a known pattern, first
                                                            // match winning; a name matching none is sent
                                                            // unchanged. Example: "k64s_01" upper-cases to
                                                            // "K64S_01", misses the three contains checks and
                                                            // matches the K64S_ prefix.
                                                            String deviceName = sharedPf.getString("device_name");

                                                            if (deviceName != null) {

                                                                if (deviceName.toUpperCase().contains("MH08")) {
                                                                    deviceName = getString(R.string.braceletW31);
                                                                } else if (deviceName.toUpperCase().contains("M6")) {
                                                                    deviceName = getString(R.string.braceletMi01);
                                                                } else if (deviceName.toUpperCase().contains("MH30")) {
                                                                    deviceName = getString(R.string.braceletW38);
                                                                } else if (deviceName.toUpperCase().startsWith("K64S_")) {
                                                                    deviceName = getString(R.string.braceletW27);
                                                                }
                                                            }

                                                            userBean.setBraceletType(deviceName);
                                                            userBean.setCity(city);
                                                            // Sex is "0" when the stored value equals the first
                                                            // entry of the sex array, otherwise "1".
                                                            String sex = sharedPf.getString("sex").equals(getResources().getStringArray(R.array.sex)[0]) ? "0" : "1";
                                                            userBean.setSex(sex);
                                                            userBean.setDailyGoals(sharedPf.getInt("target", 10000));
                                                            // Sleep goal in minutes, e.g. the defaults of 8
                                                            // hours and 0 minutes give 480.
                                                            userBean.setSleepGoals(sharedPf.getInt("sleep_target_hour", 8) * 60 + sharedPf.getInt("sleep_target_minitue", 0));
                                                            String height =sharedPf.getString("height") + "";
                                                            // For height type 0 only the text before the first
                                                            // double quote is sent, e.g. 5'10" becomes 5'10;
                                                            // both unit types are sent as strings.
                                                            if (sharedPf.getIntOrNegOne("heightType") == 0) {
                                                                height = height.split("\"")[0];
                                                            }
                                                            userBean.setHeight(height);
                                                            userBean.setHeightOfUnit(sharedPf.getIntOrNegOne("heightType") + "");
                                                            userBean.setWeight(sharedPf.getString("weight"));
                                                            userBean.setWeightOfUnit(sharedPf.getIntOrNegOne("weightType") + "");
                                                            userBean.setPlatform("Android");
                                                            userBean.setEmail(emailEdit.getText().toString());

                                                            HttpImpl.getInstance().register(userBean);

                                                        }
                                                    }else {
                                                        Utils.showToast(getApplicationContext(),getString(R.string.email_illegal));
                                                    }

                                                }
                                            }
        });
    }

    /**
     * The popup is anchored to the bottom centre of the root layout and its buttons go to
     * popupClickListener.
     */
    private void showHeadSelectPopup() {
        popupWindow = new HeadSelectPopupWindow(this, popupClickListener);
        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The quoted IMG stays literal, so a photo taken at 14:05:09 becomes IMG_ plus the date digits
     * plus _140509.jpg.
     */
    private String createPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return sdf.format(date) + ".jpg";
    }

    /**
     * Called by EventBus with each posted CommonRegisterResult while this activity is registered:
     * code "1" is success, "10002" means the email already exists, and any other code shows the
     * timeout toast.
     */
    @Subscribe
    public void onRegister(CommonRegisterResult evt) {
        if (evt.getCode().equals("1")) {
            UserBean user = evt.getMsg();
            // Session state is saved: the returned user as Base64, the token and account in
            // MyApplication, then the nickname, account, double-hashed password and isAutoLogin in
            // preferences.
            sharedPf.putString("userbean", Conversion.objectToBase64(user));
            MyApplication.userToken = user.getToken();
            MyApplication.userAccount = emailEdit.getText().toString();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);

            sharedPf.putString("nickname", nameEdit.getText().toString());
            sharedPf.putString("account", emailEdit.getText().toString());
            sharedPf.putString("password", MD5Util.toMd5(MD5Util.toMd5(pwdEdit.getText().toString())));
            sharedPf.putBoolean("isAutoLogin", true);

            try {
                // headimage is non-null only when an avatar was picked on this screen, since
                // onCreate clears it; the image is written to photoFile as a quality-100 JPEG, the
                // stream is closed in finally, then the file is uploaded with the new token.
                if (sharedPf.getString("headimage") != null) {
                    Bitmap bitmap = Conversion.base64ToBitmap(sharedPf.getString("headimage"));
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photoFile));
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                    } finally {
                        bos.close();
                    }

                    HttpImpl.getInstance().updateAvatar(user.getToken(), photoFile);
                }

            } catch (IOException e) {
                // An I/O failure here is only logged; registration has already succeeded and
                // MainActivity was started.
                e.printStackTrace();
            }

        }else if (evt.getCode().equals("10002")){
            Utils.showToast(getApplicationContext(), getString(R.string.emailexist));
        } else {
            Utils.showToast(getApplicationContext(), getString(R.string.linktimeout));
        }
    }

    /**
     * 停止定位
     */
    public void stopLocation(){
        // 停止定位
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Nulling the client makes later calls, such as the one in onDestroy, skip the teardown.
        locationClient = null;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returned result first closes the avatar popup.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

        if (data != null && !"".equals(data)) {
            // Album result: with a URI a fresh cache file is prepared and the picked image's file
            // path is sent to cropping; without one, a bitmap in the data extra is used directly.
            if (requestCode == 2) {// 接取返回的图片
                Uri uri = data.getData();
                try {

                    if (uri != null) {
                        photoFile = new File(getCacheDir(), createPhotoFileName());
                        startCrop(Uri.fromFile(new File(ImageUtil.getImagePath(getApplicationContext(), data.getData()))));
                    } else {
                        if (data != null && data.getExtras() != null) {
                            Bundle bundle = data.getExtras();
                            saveHeadImage(bundle.get("data"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Camera result: the image is already in photoFile, set before launch, so it goes straight
        // to cropping.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            startCrop(Uri.fromFile(photoFile));
        }

        // Crop result: the cropped bitmap in the data extra becomes the avatar.
        if (requestCode == 3) {
            if (data != null && data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                saveHeadImage(bundle.get("data"));
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        sharedPf = MySharedPf.getInstance(getApplicationContext());
        // Clears any avatar left from before, so onRegister only uploads one picked on this
        // screen.
        sharedPf.putString("headimage", null);
        // Registered here and unregistered in onDestroy; onRegister receives events only in
        // between.
        EventBus.getDefault().register(this);
        initViews();

        startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same teardown as stopLocation, skipped when the first usable fix has already stopped the
        // client.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
        EventBus.getDefault().unregister(this);
    }
}
