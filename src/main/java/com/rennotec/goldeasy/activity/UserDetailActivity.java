/*
 * Collects the user's sex, birth date, height and weight through four dialogs. Each choice is
 * written to MySharedPf as soon as it is picked, and a matching flag is set. refreshIcons redraws
 * the four row icons from those flags, and the button opens SetGoalActivity only when all four
 * flags are set. The flags start false on every creation and are never filled from saved
 * preferences, so each field must be picked again in every session. The back key is consumed, so
 * the button is the only way forward.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.utils.Utils;
import com.rennotec.goldeasy.view.HeightSetDialog;
import com.rennotec.goldeasy.view.SexSetDialog;
import com.rennotec.goldeasy.view.WeightSetDialog;

import java.util.Calendar;
import java.util.Date;

public class UserDetailActivity extends Activity implements View.OnClickListener {

    RelativeLayout sexLayout, birthLayout, heightLayout, weightLayout;
    ImageView sexImage, birthImage, heightImage, weightImage;
    TextView sexText, birthText, heightText, weightText;
    Button loginButton;
    MySharedPf sharedPref;

    /**
     * These flags are set only by the dialog callbacks and never reset to false. Together they
     * gate the button in onClick.
     */
    boolean sexSet = false;
    boolean birthSet = false;
    boolean heightSet = false;
    boolean weightSet = false;


    DatePickerDialog birthDatePicker;
    SexSetDialog sexDialog;

    private HeightSetDialog heightDialog;
    private WeightSetDialog weightDialog;
    private Calendar calendar;
    /**
     * The birth fields start at 0, so the "< 100" check in initViews always seeds them with
     * today's date.
     */
    private int birthYear = 0;
    private int birthMonth = 0;
    private int birthDay = 0;

    /**
     * Empty: no extras are read from the intent.
     */
    private void initExtras() {
    }

    private void initViews() {
        sexLayout = (RelativeLayout) findViewById(R.id.rlSex);
        birthLayout = (RelativeLayout) findViewById(R.id.rlBirth);
        heightLayout = (RelativeLayout) findViewById(R.id.rlHeight);
        weightLayout = (RelativeLayout) findViewById(R.id.rlWeight);
        sexImage = (ImageView) findViewById(R.id.imgSex);
        birthImage = (ImageView) findViewById(R.id.imgBirth);
        heightImage = (ImageView) findViewById(R.id.imgHeight);
        weightImage = (ImageView) findViewById(R.id.imgWeight);
        birthText = (TextView) findViewById(R.id.txtBirth);
        heightText = (TextView) findViewById(R.id.txtHeight);
        sexText = (TextView) findViewById(R.id.txtSex);
        weightText = (TextView) findViewById(R.id.txtWeight);
        loginButton = (Button) findViewById(R.id.login_login);
        sexLayout.setOnClickListener(this);
        birthLayout.setOnClickListener(this);
        weightLayout.setOnClickListener(this);
        heightLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        calendar = Calendar.getInstance();
        // These seed values only matter for building the picker; showBirthDialog calls updateDate
        // with the saved or default date before every show.
        if (birthYear < 100) {
            birthYear = calendar.get(Calendar.YEAR);
            birthMonth = calendar.get(Calendar.MONTH) + 1;
            birthDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        birthDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // The month is shifted to 1-based without zero padding. Picking 1 February 1995
                // (monthOfYear 1) shows "1 2 1995" and saves "1995-2-1".
                birthText
                        .setText(dayOfMonth + " " + (monthOfYear + 1) + " " + year);
                birthSet = true;
                sharedPref.putString("birth", year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                refreshIcons();
            }
        }, this.birthYear, this.birthMonth, this.birthDay);
        // Capping the picker at the current time rules out birth dates in the future.
        birthDatePicker.getDatePicker().setMaxDate(new Date().getTime());
    }


    /**
     * A new dialog is built on each tap. The number is saved without its unit, and the unit is
     * kept apart in "heightType": 0 means inches, and any other value means centimetres.
     */
    private void showHeightDialog() {

        heightDialog = new HeightSetDialog(UserDetailActivity.this,
                "height", new HeightSetDialog.OnSelectItemValue() {
            @Override
            public void onItemSelected(String contentValue, int type) {
                if (type == 0) {
                    heightText.setText(contentValue + " "
                            + getString(R.string.inch));
                } else {
                    heightText.setText(contentValue + " " + getString(R.string.cm));
                }

                sharedPref.putString("height", contentValue);
                sharedPref.putInt("heightType", type);
                heightSet = true;
                refreshIcons();
            }
        });
        heightDialog.show();
    }


    /**
     * Works like the height dialog: the bare value goes to "weight", and "weightType" 0 means
     * pounds, while any other value means kilograms.
     */
    private void showWeightDialog() {
        weightDialog = new WeightSetDialog(UserDetailActivity.this,
                "weight", new WeightSetDialog.OnSelectItemValue() {

            @Override
            public void onItemSelected(String contentValue, int type) {
                if (type == 0) {
                    weightText.setText(contentValue + " "
                            + getString(R.string.pound));
                } else {
                    weightText.setText(contentValue + " " + getString(R.string.kg));
                }
                sharedPref.putString("weight", contentValue);
                sharedPref.putInt("weightType", type);
                weightSet = true;
                refreshIcons();
            }
        });
        weightDialog.show();
    }


    private void showBirthDialog() {
        // With nothing saved, "1995-02-01" is used and split on "-". That gives year 1995, month 2
        // - 1 = 1 (February, 0-based for the picker) and day 1. Unpadded saved values such as
        // "1995-2-1" parse the same way.
        String birth = sharedPref.getStringOrDefault("birth", "1995-02-01");

        int birthyear = Integer.valueOf(
                birth.split("-")[0])
                .intValue();
        int birthmonth = Integer.valueOf(
                birth.split("-")[1])
                .intValue() - 1;
        // This local shadows the birthDay field, so the field keeps its seed value.
        int birthDay = Integer.valueOf(
                birth.split("-")[2])
                .intValue();

        birthDatePicker.updateDate(birthyear, birthmonth, birthDay);
        birthDatePicker.show();
    }

    void showSexDialog() {
        // The displayed label text is saved as the sex value. The index passed to onSelected is
        // not used.
        sexDialog = new SexSetDialog(UserDetailActivity.this,
                "sex", new SexSetDialog.OnSelectItemValue() {

            @Override
            public void onSelected(String contentValue, int index) {

                sexSet = true;
                sexText.setText(contentValue);

                sharedPref.putString("sex", contentValue);

                refreshIcons();

            }
        });
        sexDialog.show();
    }

    void refreshIcons() {
        // The icon depends only on whether a sex has been chosen: the female icon appears once any
        // choice is made, and the man icon shows before that.
        if (sexSet)
            sexImage.setImageResource(R.mipmap.sex_female);
        else
            sexImage.setImageResource(R.mipmap.sex_man);

        if (birthSet)
            birthImage.setImageResource(R.mipmap.birth_select);
        else
            birthImage.setImageResource(R.mipmap.birth_unselect);


        if (heightSet) {
            heightImage.setImageResource(R.mipmap.height_select);

        } else {
            heightImage.setImageResource(R.mipmap.height_unselect);
        }

        if (weightSet) {
            weightImage.setImageResource(R.mipmap.weight_select);
        } else {
            weightImage.setImageResource(R.mipmap.weight_unselect);
        }

    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.rlSex:
                showSexDialog();
                break;
            case R.id.rlBirth:
                showBirthDialog();
                break;

            case R.id.rlHeight:
                showHeightDialog();
                break;

            case R.id.rlWeight:
                showWeightDialog();
                break;
            case R.id.login_login:
                // All four fields must have been picked in this session; otherwise a toast asks
                // the user to finish their details.
                if (weightSet && birthSet && heightSet && sexSet)
                    startActivity(new Intent(UserDetailActivity.this, SetGoalActivity.class));
                else {
                    Utils.showToast(getApplicationContext(),
                            getString(R.string.InfoNoPerfect));
                }
                break;

            default:
                break;


        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userdetail);
        // The preferences must be ready before any dialog callback writes to them.
        sharedPref = MySharedPf.getInstance(getApplicationContext());

        initViews();
        initExtras();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so it cannot close this screen. Other keys still
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
