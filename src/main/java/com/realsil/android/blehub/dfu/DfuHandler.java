/*
 * Runs DfuService messages on the handler's thread. Code 1 creates a new OtaThread, stores it in
 * the service's otaThread field and starts it. Codes 2 to 5 forward arg1 to notifyCallback under
 * the same code.
 */
package com.realsil.android.blehub.dfu;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class DfuHandler extends Handler {
   final DfuService service;

   DfuHandler(DfuService service) {
      this.service = service;
   }

   @Override
   public void handleMessage(Message message) {
      Log.d(DfuService.TAG, "MSG No " + message.what);
      switch(message.what) {
      case 1:
         // start a new OTA thread
         this.service.otaThread = new OtaThread(this.service);
         this.service.otaThread.start();
         break;
      // For codes 2 to 5 arg1 passes through unchanged; any other code besides 1 is only logged
      // before the superclass call.
      case 2:
         this.service.notifyCallback(2, message.arg1);
         break;
      case 3:
         this.service.notifyCallback(3, message.arg1);
         break;
      case 4:
         this.service.notifyCallback(4, message.arg1);
         break;
      case 5:
         this.service.notifyCallback(5, message.arg1);
      }

      super.handleMessage(message);
   }
}
