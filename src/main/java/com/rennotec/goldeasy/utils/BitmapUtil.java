/*
 * Downloads an image with OkHttp's asynchronous enqueue, decodes it on OkHttp's callback thread,
 * and posts the bitmap to the main looper, because the ImageView may only be changed on the main
 * thread. Each call builds its own OkHttpClient.
 */
package com.rennotec.goldeasy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapUtil {

    /**
     * Downloads the picture at url off the main thread and shows it in the view.
     */
    public static void loadImage(Context context, String url, final ImageView imageView) {
        // enqueue returns at once; onFailure and onResponse run later on an OkHttp thread.
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the stack trace is printed, and the view keeps what it already
                // showed.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // decodeStream returns null for data that is not an image, and
                // setImageBitmap(null) then clears the view.
                final Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                // The response is closed once the stream is decoded, which releases the
                // connection.
                response.close();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
