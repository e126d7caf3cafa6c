/*
 * Acts as the presenter between DeviceLinkView and the shared BLECommonScan. init reads the saved
 * device list and shows it. prepareScan registers this object as the scan listener, so it must
 * come before startScan for results to arrive. Each scan result goes through factoryOf, and only
 * recognised bracelets reach the view, tagged with their SDK name. addDevice skips addresses
 * already saved and stores the list again.
 */
package com.rennotec.goldeasy.present;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.rennotec.goldeasy.Jinterface.DeviceScanInterfacer;
import com.rennotec.goldeasy.ProductList.BLECommonScan;
import com.rennotec.goldeasy.entity.Device;
import com.rennotec.goldeasy.entity.MyBleDevice;
import com.rennotec.goldeasy.mvpview.DeviceLinkView;
import com.rennotec.goldeasy.utils.Conversion;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.utils.UUIDParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Scans for bracelets and keeps the list of devices the user has linked.
 */
public class LinkPresenter implements DeviceScanInterfacer {
    private static final String DEVICE_LIST = "device_list";
    /**
     * Compared with the string UUIDParser.parseUuid returns for a scan record.
     */
    private static final String SERVICE_UUID = "2148";

    private final DeviceLinkView view;
    private final Context context;
    private final BLECommonScan scanner;
    private List<Device> devices = new ArrayList<>();

    public LinkPresenter(DeviceLinkView view, Context context) {
        this.view = view;
        this.context = context;
        this.scanner = BLECommonScan.getInstance(context);
    }

    public boolean isBluetoothSupported() {
        return scanner.initAdapter();
    }

    /** Hands the saved devices to the view; this same list is the one saveDeviceList keeps. */
    @SuppressWarnings("unchecked")
    public void init() {
        // If nothing is stored or decoding gives null, devices stays an empty list.
        Object saved = Conversion.base64ToObject(MySharedPf.getInstance(context).getString(DEVICE_LIST));
        if (saved != null) {
            // The cast is unchecked, so a stored object of another type fails only later, when its
            // elements are used.
            devices = (List<Device>) saved;
        }
        view.showAlternateList(devices);
    }

    public void prepareScan() {
        scanner.setScanListener(this);
    }

    public void startScan() {
        scanner.startScan();
    }

    public void stopScan() {
        scanner.stopScan();
    }

    public void addDevice(Device device) {
        // Duplicates are found by device address, and a match returns without saving. Saved
        // entries must have a non-null address.
        for (Device saved : devices) {
            if (saved.getDeviceAddr().equals(device.getDeviceAddr())) {
                return;
            }
        }
        devices.add(device);
        saveDeviceList();
    }

    public void saveDeviceList() {
        // Serialises a fresh ArrayList copy, so the stored object is an ArrayList whatever list
        // type devices holds.
        MySharedPf.getInstance(context).putString(DEVICE_LIST, Conversion.objectToBase64(new ArrayList<>(devices)));
    }

    @Override
    public void onDeviceScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // A device that factoryOf does not recognise is dropped silently.
        String factory = factoryOf(device.getName(), scanRecord);
        if (factory == null) {
            return;
        }
        MyBleDevice found = new MyBleDevice();
        found.setDevice(device);
        found.setFactoryName(factory);
        view.showData(found);
    }

    /**
     * The SDK a bracelet speaks, from its name (K64S_ = HCH; M6, MH08, MH30 = YCY) or else from the
     * bracelet service it advertises; null for other devices.
     */
    static String factoryOf(String name, byte[] scanRecord) {
        // A null name counts as empty, so only the scan record can match. The name rules are
        // checked before the record, in order: "k64s_01" upper-cases to "K64S_01" and gives HCH,
        // "K64S_M6" also gives HCH, and "AM60" contains "M6" and gives YCY.
        String upper = name == null ? "" : name.toUpperCase();
        if (upper.startsWith("K64S_")) {
            return "HCH";
        }
        if (upper.contains("MH08") || upper.contains("M6") || upper.contains("MH30")) {
            return "YCY";
        }
        if (scanRecord != null && SERVICE_UUID.equals(UUIDParser.parseUuid(scanRecord))) {
            return "YCY";
        }
        return null;
    }
}
