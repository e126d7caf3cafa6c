/*
 * Shows the screen-light duration kept by DeviceOtherInfoManager as the title text and lets a tap
 * change it. The tap opens a single-choice dialog of lightTimeArray entries. Choosing one saves
 * the new duration and sends it to the device through HardSdk. The height and weight read from
 * MySharedPf go with it, converted to centimetres and kilograms.
 */
package com.rennotec.goldeasy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rennotec.goldeasy.Jinterface.IHardSdkCallback;
import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.manager.DeviceOtherInfoManager;
import com.rennotec.goldeasy.utils.MySharedPf;

public class BrightScreenActivity extends BaseActivity implements IHardSdkCallback {

	DeviceOtherInfoManager deviceInfoManager;

	TextView titleText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brightscreen);
		HardSdk.getInstance().addHardSdkCallback(this);
		
		
		
		deviceInfoManager =DeviceOtherInfoManager.getInstance(getApplicationContext());
		bindLightTimeDialog();
		// Needs titleText, which bindLightTimeDialog assigns, so this call must come after it.
		refreshLightTimeText();
	}

	private void refreshLightTimeText() {
		// Appends "s", so 10 becomes "10s", the text the dialog later matches against its entries.
		titleText.setText(deviceInfoManager.getLightScreenTime()+"s");
		
	}

	private void bindLightTimeDialog() {
		titleText = ((TextView) findViewById(R.id.centerTitle));
		titleText.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String currentText = titleText.getText().toString();
				// The first entry containing the current title text is pre-checked; -1 leaves none
				// checked.
				int checkedIndex = -1;
				final String lightTimes[] = getResources().getStringArray(R.array.lightTimeArray);
				for (int j = 0; j < lightTimes.length; j++) {
					if (lightTimes[j].contains(currentText)) {
						checkedIndex = j;
						break;
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(BrightScreenActivity.this);
				builder.setTitle(getString(R.string.selectLightScreenTime));
				builder.setSingleChoiceItems(lightTimes, checkedIndex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						int heightType = MySharedPf.getInstance(getApplicationContext()).getInt("heightType", 0);
						String heightStr = MySharedPf.getInstance(getApplicationContext()).getString("height");
						String weightStr = MySharedPf.getInstance(getApplicationContext()).getString("weight");

						// type 0 stores imperial values (feet'inches" and pounds)
						int heightCm = 0;
						if (heightType == 0) {
							// For example, 5'9" gives 5*30.48 + 9*2.54 = 175.26, rounded to 175
							// cm; a height without both marks throws here.
							String feetStr = heightStr.split("'")[0];
							int feet = Integer.valueOf(feetStr);
							String inchStr = heightStr.split("'")[1];
							int inches = Integer.valueOf(inchStr.substring(0, inchStr.indexOf("\"")));
							heightCm = (int) Math.round(feet * 30.48 + inches * 2.54);
						} else {
							heightCm = Integer.parseInt(heightStr);
						}

						int weightKg = 0;
						int weightType = MySharedPf.getInstance(getApplicationContext()).getInt("weightType", 0);
						if (weightType == 0) {
							// Pounds to kilograms: 150 lb * 0.4536 = 68.04, rounded to 68.
							weightKg = (int) Math.round(Integer.valueOf(weightStr) * 0.4536);
						} else {
							weightKg = Integer.parseInt(weightStr);
						}
						
						titleText.setText(lightTimes[which]);
						// Drops the last character of the entry, so an entry such as "15s" stores
						// 15.
						deviceInfoManager.setLightScreenTime(Integer.valueOf(lightTimes[which].substring(0, lightTimes[which].length()-1)));
						deviceInfoManager.saveDeviceOtherInfo();
						dialog.dismiss();
						// Height and weight are sent on every change of light time because this
						// one call carries all three values.
						HardSdk.getInstance().setHeightAndWeight(heightCm,weightKg,deviceInfoManager.getLightScreenTime());
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}
}
