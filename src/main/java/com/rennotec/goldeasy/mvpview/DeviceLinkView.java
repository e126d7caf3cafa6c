/*
 * Declares the callbacks a view implements to receive lists, one object, and the device's
 * firmware, model and software version strings.
 */
package com.rennotec.goldeasy.mvpview;

import java.util.List;

public interface DeviceLinkView {
    public void showList(List list);
    public void showAlternateList(List list);
    public void showData(Object o);
    public void showDeviceInfo(String firmwareVersion, String modelNumber, String softwareVersion);
}
