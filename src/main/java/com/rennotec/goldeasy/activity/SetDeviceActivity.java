/*
 * Device feature switch screen: six flags (step, heart, monitor, mileage, calorie, setting) are
 * loaded from DeviceSharedPf at creation and drawn as open or closed icons. Tapping an icon flips
 * its flag, saves it, redraws every icon and writes the whole set to the band through HardSdk as
 * one status byte. Each resume sends a fixed query command, and a command-92 result is decoded
 * back into the flags by applyStatus. buildStatusCode and applyStatus share one bit layout in
 * which a set bit means the feature is off.
 */
package com.rennotec.goldeasy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.utils.DeviceSharedPf;
import com.rennotec.goldeasy.utils.DigitalTrans;

public class SetDeviceActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Assigned only in loadSettings; onClick calls saveBoolean on it, so loadSettings must have
     * run before the first tap.
     */
    DeviceSharedPf prefs;
    public boolean settingOpen;
    public boolean calorieOpen;//卡路里开关
    public boolean mileageOpen;//里程开关
    public boolean monitorOpen;
    public boolean heartOpen;  //心率开关
    public boolean stepOpen;   //步数开关

    // 解析结果目前未被使用
    private void parseStatus(String string){
        DigitalTrans.hexToDecimal(string.substring(0,2));
    }

    /**
     * Must run before loadSettings, since updateIcons dereferences every icon field and would
     * throw on a null view.
     */
    private void initViews(){
        settingIcon = (ImageView) findViewById(R.id.ivSetting);
        calorieIcon = (ImageView) findViewById(R.id.ivCalorie);
        mileageIcon = (ImageView) findViewById(R.id.ivMileage);
        monitorIcon = (ImageView) findViewById(R.id.ivMonitor);
        heartIcon = (ImageView) findViewById(R.id.ivHeart);
        stepIcon= (ImageView) findViewById(R.id.ivStep);

        settingIcon.setOnClickListener(this);
        calorieIcon.setOnClickListener(this);
        mileageIcon.setOnClickListener(this);
        monitorIcon.setOnClickListener(this);
        heartIcon.setOnClickListener(this);
        stepIcon.setOnClickListener(this);

    }
    ImageView settingIcon;
    ImageView calorieIcon;
    ImageView mileageIcon;
    ImageView monitorIcon;
    ImageView heartIcon;
    ImageView stepIcon;

    private void updateIcons(){
        // All six icons are reset to the closed image first, so each one ends up matching its
        // current flag whatever it showed before.
        settingIcon.setBackgroundResource(R.mipmap.ivclose);
        calorieIcon.setBackgroundResource(R.mipmap.ivclose);
        monitorIcon.setBackgroundResource(R.mipmap.ivclose);
        heartIcon.setBackgroundResource(R.mipmap.ivclose);
        mileageIcon.setBackgroundResource(R.mipmap.ivclose);
        stepIcon.setBackgroundResource(R.mipmap.ivclose);
        if(this.settingOpen){
            settingIcon.setBackgroundResource(R.mipmap.ivopen);
        }
        if(this.calorieOpen){
            calorieIcon.setBackgroundResource(R.mipmap.ivopen);
        }
        if(this.mileageOpen){
            mileageIcon.setBackgroundResource(R.mipmap.ivopen);
        }
        if(this.monitorOpen){
            monitorIcon.setBackgroundResource(R.mipmap.ivopen);
        }
        if(this.heartOpen){
            heartIcon.setBackgroundResource(R.mipmap.ivopen);
        }
        if(this.stepOpen){
            stepIcon.setBackgroundResource(R.mipmap.ivopen);
        }
    }

    void loadSettings(){
        prefs = DeviceSharedPf.getInstance(getApplicationContext());
        // If a getBoolean call throws, the exception is swallowed: flags read before it keep their
        // new values, the rest keep their old ones, and updateIcons still runs.
        try {
            this.settingOpen=prefs.getBoolean("isOpenSetting");
            this.calorieOpen=prefs.getBoolean("isOpenCalorie");
            this.mileageOpen=prefs.getBoolean("isOpenMileage");
            this.monitorOpen=prefs.getBoolean("isOpenMonitor");
            this.heartOpen=prefs.getBoolean("isOpenHeart");
            this.stepOpen=prefs.getBoolean("isOpenStep");
        }catch (Exception e){

        }
        updateIcons();
    }

    //二进制
    public void applyStatus(int statuCode){
        // Every flag starts on and is switched off where its bit is set. For 5 (binary 101): 5%2=1
        // turns step off, 5%4=1 is below 2 so heart stays on, 5%8=5 is at least 4 so monitor turns
        // off, and the other three stay on.
        this.stepOpen=true;
        this.heartOpen=true;
        this.monitorOpen=true;
        this.mileageOpen=true;
        this.calorieOpen=true;
        this.settingOpen=true;

        if((statuCode%2)==1){
            this.stepOpen=false;
        }
        if(((statuCode%4))>=2){
            this.heartOpen=false;
        }
        if((statuCode%8)>=4){
            this.monitorOpen=false;
        }
        if(((statuCode%16))>=8){
            this.mileageOpen=false;
        }
        if(((statuCode%32))>=16){
            this.calorieOpen=false;
        }
        // The bit worth 32 is never tested, and %128 drops any bits from 128 upward.
        if(((statuCode%128))>=64){
            this.settingOpen=false;
        }

        updateIcons();
    }
    @Override
    public void onResultReceived(int command, boolean success, Object resultObj) {
        // For command 92 the first two hex characters of the reply are decoded and applied; the
        // resulting flags are only drawn, not saved to prefs.
        if(command==91){
            parseStatus((String)resultObj);
        }else if(command==92){
            String reply=(String)resultObj;
            System.out.println("ov:"+reply);
            applyStatus(DigitalTrans.hexToDecimal(reply.substring(0,2)));
        }

    }


    public int buildStatusCode(){
        // Inverse of applyStatus: each feature that is off adds its bit. All on gives 0, all off
        // gives 1+2+4+8+16+64=95, and step plus monitor off gives 1+4=5; bit 32 is always clear.
        return 1 * (this.stepOpen?0:1) + 2 * (this.heartOpen?0:1) + 4 * (this.monitorOpen?0:1) + 8 * (this.mileageOpen?0:1) + 16 * (this.calorieOpen?0:1) + 64 * (this.settingOpen?0:1);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each case flips one flag and saves it under the key loadSettings reads, so the
            // choice survives a restart.
            case R.id.ivSetting:
                this.settingOpen=!this.settingOpen;
                this.prefs.saveBoolean("isOpenSetting",this.settingOpen);
                break;
            case R.id.ivCalorie:
                this.calorieOpen=!this.calorieOpen;
                this.prefs.saveBoolean("isOpenCalorie",this.calorieOpen);
                break;
            case R.id.ivMileage:
                this.mileageOpen=!this.mileageOpen;
                this.prefs.saveBoolean("isOpenMileage",this.mileageOpen);
                break;
            case R.id.ivMonitor:
                this.monitorOpen=!this.monitorOpen;
                this.prefs.saveBoolean("isOpenMonitor",this.monitorOpen);
                break;
            case R.id.ivHeart:
                this.heartOpen=!this.heartOpen;
                this.prefs.saveBoolean("isOpenHeart",this.heartOpen);
                break;
            case R.id.ivStep:
                this.stepOpen=!this.stepOpen;
                this.prefs.saveBoolean("isOpenStep",this.stepOpen);
                break;
        }
        updateIcons();

        //发送到手环
        String command="682c050001"+ DigitalTrans.toHex(buildStatusCode())+"000000";
        command=DigitalTrans.appendChecksum(command);
        System.out.println("val:"+command);
        HardSdk.getInstance().writeCommand(command);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devicesetting);
        initViews();
        loadSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so the band is queried each time the screen comes to the front.
        HardSdk.getInstance().writeCommand("682c0100029716");

    }
}
