/*
 * Small helpers: a short toast, an email-format check and deletion of a file by path; the last two
 * return false for a null argument instead of throwing.
 */
package com.rennotec.goldeasy.utils;

import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Word characters, dots, plus and minus before the @, then at least one dot-separated part
     * after it, so a domain without a dot fails.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
