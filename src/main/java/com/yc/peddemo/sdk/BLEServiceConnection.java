/*
 * Connects the owning operate object to the BLE service: once bound, it takes the service from the
 * binder, initializes it, and reports status 39 to the status callback if one is set;
 * disconnection does nothing.
 */
package com.yc.peddemo.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class BLEServiceConnection
  implements ServiceConnection
{
  final BLEServiceOperate service;

  BLEServiceConnection(BLEServiceOperate operate)
  {
    this.service = operate;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder)
  {
    this.service.bleService = ((ServiceBinder)binder).getService();
    this.service.bleService.initialize();
    if (this.service.serviceStatusCallback != null)
      this.service.serviceStatusCallback.onStatusChanged(39);
  }

  @Override
  public void onServiceDisconnected(ComponentName name)
  {
  }
}
