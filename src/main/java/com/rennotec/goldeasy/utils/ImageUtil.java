/*
 * Finds the file path of a picked image by asking the ContentResolver for the DATA column.
 * Media-provider documents are looked up in the external images table by row id, other content
 * Uris are queried as they are, and any other Uri returns its own path.
 */
package com.rennotec.goldeasy.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class ImageUtil {

    /**
     * The file path behind a picked picture: a media document (ACTION_OPEN_DOCUMENT), any other
     * content Uri, or a file Uri.
     */
    public static String getImagePath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // Media-provider document ids have the form "type:id"; the part after the colon is the
            // row's _ID.
            String id = DocumentsContract.getDocumentId(uri).split(":")[1];
            return queryPath(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media._ID + "=?", new String[]{id});
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return queryPath(context, uri, null, null);
        }
        return uri.getPath();
    }

    private static String queryPath(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        // A null cursor, or a query with no rows, gives a null path.
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released whether or not a row was read.
            cursor.close();
        }
    }
}
