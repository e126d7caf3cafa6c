/*
 * Runnable that downloads one image through ImageDownloader, using the context held by Updates. If
 * the download throws, it posts message 101 to the Updates handler instead of letting the
 * exception escape the worker thread.
 */
package com.yc.pedometer.update;

import android.os.Message;
import android.util.Log;

import java.io.File;

class ImageLoadTask implements Runnable {
    final Updates updates;
    private final String address;
    private final File imgFile;
    private final int imgType;

    ImageLoadTask(Updates updates, String address, File imgFile, int imgType) {
        this.updates = updates;
        this.address = address;
        this.imgFile = imgFile;
        this.imgType = imgType;
    }

    public void run() {
        ImageDownloader downLoader = new ImageDownloader(this.updates.mContext, this.address, this.imgFile, this.imgType);
        try {
            downLoader.download();
        } catch (Exception e) {
            // Any exception ends here, not only I/O errors. The handler gets only the what code
            // with no error detail, so the log line is the only record of the cause.
            Message msg = new Message();
            msg.what = 101;
            this.updates.mHandler.sendMessage(msg);
            Log.e("Updates", e.toString());
        }
    }
}
