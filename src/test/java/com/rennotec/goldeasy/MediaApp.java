/*
 * Stands in for the phone's media store inside Robolectric: install() registers it under the
 * MediaStore authority, so the app's MediaStore calls reach this class. Pictures live in one map
 * from id to file, shared by every method. Entries arrive through insert, which names a new file
 * in the cache directory, or through call, which registers a path the caller already has.
 * openFile, query and delete then look entries up by the id at the end of the content Uri, or
 * delete by path. update and getType accept anything and give fixed answers.
 */
package com.rennotec.goldeasy;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's media store, as the host has it: pictures inserted through MediaStore land in files,
 * and their paths can be queried and deleted.
 */
public class MediaApp extends ContentProvider {
    /**
     * Ids are handed out as the map's size plus one, so the first picture gets id 1, the second id
     * 2.
     */
    private final Map<Long, File> pictures = new HashMap<>();

    public static MediaApp install() {
        return Robolectric.setupContentProvider(MediaApp.class, MediaStore.AUTHORITY);
    }

    public int count() {
        return pictures.size();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The file is only named here, not created. For example, the first insert names
        // picture1.jpg in the cache directory and returns EXTERNAL_CONTENT_URI/1.
        return add(new File(getContext().getCacheDir(), "picture" + (pictures.size() + 1) + ".jpg"));
    }

    /** The media scanner: a file, such as the one a camera is asked to write, gets its Uri. */
    @Override
    public Bundle call(String method, String path, Bundle extras) {
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, add(new File(path)));
        return out;
    }

    private Uri add(File picture) {
        long id = pictures.size() + 1;
        pictures.put(id, picture);
        // The returned Uri carries the id, which openFile, query and delete read back with
        // ContentUris.parseId.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(pictures.get(ContentUris.parseId(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        File picture = pictures.get(ContentUris.parseId(uri));
        // An unknown id gives a cursor with the DATA column and no rows, not null.
        if (picture != null) cursor.addRow(new Object[]{picture.getPath()});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Without selection arguments the Uri's id picks the entry. The count is 1 if something
        // was removed and 0 otherwise.
        if (args == null) return pictures.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
        for (Map.Entry<Long, File> picture : pictures.entrySet()) {
            if (picture.getValue().getPath().equals(args[0])) {
                // The method returns right after removing, so the loop never steps on over the
                // changed map.
                pictures.remove(picture.getKey());
                return 1;
            }
        }
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }
}
