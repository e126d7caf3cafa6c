package com.rennotec.goldeasy.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Turns values into base64 strings that fit in the prefs, and back. A null string gives null.
 */
public class Conversion {

    /**
     * The object must be Serializable. Otherwise writeObject throws NotSerializableException, an
     * IOException, and the result is null.
     */
    public static String objectToBase64(Object object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            // Closing flushes the stream's buffered data; without it toByteArray can miss the
            // tail.
            out.close();
            // DEFAULT wraps lines every 76 characters, and decoding with DEFAULT accepts them
            // back.
            return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Null for null input or a value that does not read back. */
    public static Object base64ToObject(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            // The stored class must still exist and be compatible. A mismatch throws an
            // IOException or ClassNotFoundException, which gives null.
            return new ObjectInputStream(new ByteArrayInputStream(Base64.decode(base64, Base64.DEFAULT))).readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
    }

    /** Null for null input or a value that is not base64 (such as the account's photo address). */
    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null) return null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            // Bad base64 throws IllegalArgumentException. Valid base64 that is not a picture makes
            // decodeByteArray return null.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
