/*
 * Forwards heart-rate measuring, storing, syncing and uploading calls to a single
 * HeartRateModelImpl, and returns the model's values unchanged. getInstance builds the object
 * once, using the first context it receives to create both the model and the DeviceHomeDataSp
 * instance; later contexts are ignored. Clearing calls saveLastSeen on DeviceHomeDataSp before the
 * model clears its heart-rate data.
 */
package com.rennotec.goldeasy.present;

import android.content.Context;

import com.rennotec.goldeasy.impl.HeartRateModelImpl;
import com.rennotec.goldeasy.utils.DeviceHomeDataSp;

import java.util.List;

public class HeartRatePersenter {
    static HeartRatePersenter instance;
    private Context context;
    private DeviceHomeDataSp homeDataSp;
    /**
     * The field is public, so callers can reach the model directly and bypass these wrappers.
     */
    public HeartRateModelImpl heartRateModel;
    private HeartRatePersenter(Context context){
        this.context = context;
        heartRateModel = new HeartRateModelImpl(this.context);
        homeDataSp = DeviceHomeDataSp.getInstance(this.context);
    }

    public static HeartRatePersenter getInstance(Context context){
        if(instance==null){
            instance = new HeartRatePersenter(context);
        }
        return instance;
    }



    public void startMeasure(){
        heartRateModel.startMeasure();
    }

    public void addHeartRate(int bpm){
        heartRateModel.addHeartRate(bpm);
    }
    public void clearHeartRateData() {
        // This runs before the model is cleared, so saveLastSeen happens while the model still
        // holds its data.
        homeDataSp.saveLastSeen();
        heartRateModel.clearHeartRateData();
    }

    public boolean isMeasuring(){
        return  heartRateModel.isMeasuring();
    }

    public void stopMeasure(){
        heartRateModel.stopMeasure();
    }

    public List<Integer> getHeartRateValues(){
        return heartRateModel.getHeartRateValues();
    }

    public void syncHeartRateData(){
        heartRateModel.syncHeartRateData();
    }

    public void pauseMeasure(){
        heartRateModel.pauseMeasure();
    }

    public void resumeMeasure(){
        heartRateModel.resumeMeasure();
    }

    public void saveHeartRateData(){
        heartRateModel.saveHeartRateData();
    }

    public void uploadHeartRateData(){
        heartRateModel.uploadHeartRateData();
    }

    public int getLatestHeartRate(){
        return heartRateModel.getLatestHeartRate();
    }
}
