/*
 * At creation the screen posts a message to its own Handler, which asks the system to enable
 * Bluetooth if it is off. Cancelling that request finishes the screen through onActivityResult.
 * The "type" extra is compared with string resources to choose the picture, the text and the SDK
 * setup call for that type. The same string is shown as the title and passed on by the setup
 * button. From API 19 the title bar is resized to sit below a translucent status bar.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennotec.goldeasy.ProductList.ModelConfig;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.utils.DensityUtils;
import com.rennotec.goldeasy.view.TopTitleLableView;
import com.yc.peddemo.sdk.BLEServiceOperate;

/**
 * Shows the description and picture for the tracker type passed in the "type" extra. It asks for
 * Bluetooth before setup, and the setup button opens DeviceLinkActivity with the same type.
 */
public class TrackerDetailActivity extends Activity {
    TopTitleLableView titleView;
    TextView typeText;
    ImageView typeImage;
    Button setupButton;

    /**
     * Read from the "type" extra. If the extra is absent it stays null, and the first equals
     * comparison in onCreate throws.
     */
    String trackerType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a cancelled Bluetooth enable request closes the screen. A granted request or any
        // other request code goes to the default handling, and the screen stays open.
        if (requestCode == bluetoothRequestCode && resultCode == RESULT_CANCELED) {
            finish();
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The same constant serves as the message "what" and as the activity request code. It is a
     * constant variable, so it can be used as a switch case label.
     */
    private final int bluetoothRequestCode = 0x01;

    /**
     * The Handler is built with no looper argument while the activity is constructed, so it binds
     * to the main thread's looper and handles messages there.
     */
    private final Handler bluetoothHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case bluetoothRequestCode:
                    if (!BluetoothAdapter
                            .getDefaultAdapter().isEnabled()) {
                        Intent enableIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // When Bluetooth is already on, nothing is started and the screen carries
                        // on directly.
                        startActivityForResult(enableIntent,
                                bluetoothRequestCode);
                    }
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_next);
        titleView = (TopTitleLableView) findViewById(R.id.topTitle);
        typeText = (TextView) findViewById(R.id.txtBraceletType);
        typeImage = (ImageView) findViewById(R.id.imgType);
        setupButton = (Button) findViewById(R.id.setup);
        trackerType = getIntent().getStringExtra("type");
        // The request is posted rather than made inline, so the enable dialog is started only
        // after onCreate has finished.
        bluetoothHandler.sendEmptyMessage(bluetoothRequestCode);
        // Setup does not check Bluetooth again; it only forwards the same type string to
        // DeviceLinkActivity.
        setupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(TrackerDetailActivity.this, DeviceLinkActivity.class);
                it.putExtra("type", trackerType);
                startActivity(it);
            }
        });
        // The type must exactly match the text of a string resource. A type that matches none of
        // them, including an empty string, falls through to the last branch and gets the prime
        // picture and text.
        if (trackerType.equals(getString(R.string.braceletMi01))) {
            // Every branch except braceletW27 checks BLE through the UTE SDK, which binds its service. The W27 branch
            // configures ModelConfig with "HCH" instead.
            BLEServiceOperate.getInstance(getApplicationContext()).isSupportBle();
            typeText.setText("Keep a count of your steps and sleep with Zing!");
            typeImage.setBackgroundResource(R.mipmap.zing);
        } else if (trackerType.equals(getString(R.string.braceletW27))) {
            //手环的介绍
            ModelConfig.getInstance()
                    .configModel(getApplicationContext(), "HCH");
            typeText.setText("Stay fit without skipping a beat!");
            typeImage.setBackgroundResource(R.mipmap.pro);
        } else if (trackerType.equals(getString(R.string.braceletW31))) {
            BLEServiceOperate.getInstance(getApplicationContext()).isSupportBle();
            typeImage.setBackgroundResource(R.mipmap.active);
            typeText.setText(
                    "Stay fitter with Activity Tracker and Heart Rate Monitor.");
        } else {
            BLEServiceOperate.getInstance(getApplicationContext()).isSupportBle();
            typeImage.setBackgroundResource(R.mipmap.prime);
            typeText.setText("Complete fitness program on your wrist!");
        }

        // The raw type string is used as the title, with no lookup or formatting.
        titleView.setTitleText(trackerType);

        // The numbers match the record screen: a 72 dp title height, 22 dp top padding on the back
        // icon and title, and 14 dp left padding on the back icon.
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏，标题栏加高以避开状态栏
            getWindow()
                    .setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup.LayoutParams lp = titleView.getTitleRl()
                    .getLayoutParams();
            lp.height = DensityUtils.dip2px(
                    getApplicationContext(), 72);
            titleView.setLayoutParams(lp);
            titleView.getTitleRl().setLayoutParams(lp);
            titleView.getBackView()
                    .setPadding(DensityUtils.dip2px(getApplicationContext(), 14), DensityUtils
                            .dip2px(getApplicationContext(), 22), 0, 0);
            titleView.getTitleView().setPadding(0, DensityUtils
                    .dip2px(getApplicationContext(), 22), 0, 0);
        }
        // Back from the title bar only finishes this screen; it sends no result.
        titleView.setOnBackListener(new TopTitleLableView.OnBackListener() {
            @Override
            public void onBack() {
                finish();
            }
        });
    }
}
