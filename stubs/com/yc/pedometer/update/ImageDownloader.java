/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): fetches a firmware image
 * from the update server into a file, then broadcasts "img_download_finish_action". A failure is
 * thrown to the caller (ImageLoadTask reports it as 101).
 */
package com.yc.pedometer.update;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloader {
    /** Where the image lands, relative to the external storage. */
    public static final String IMG_FILE_NAME = "ute_ble_img.bin";

    private final Context context;
    private final String url;
    private final File target;
    private final int imgType;

    public ImageDownloader(Context context, String url, File target, int imgType) {
        this.context = context;
        this.url = url;
        this.target = target;
        this.imgType = imgType;
    }

    public void download() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("image " + url + ": HTTP " + connection.getResponseCode());
            }
            target.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        Log.i("ImageDownloader", "image type " + imgType + " saved to " + target);
        context.sendBroadcast(new Intent("img_download_finish_action"));
    }
}
