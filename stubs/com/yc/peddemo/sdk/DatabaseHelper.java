/*
 * Stand-in for part of the UTE bracelet SDK (not served by any registry): the SDK's own database,
 * which UTESQLOperate fills. The per-day tables are created on demand by UTESQLOperate; the
 * totals tables are created here.
 */
package com.yc.peddemo.sdk;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "ute_pedometer.db", null, 1);
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table step_total_table(id integer primary key,date text,step integer,"
                + "calories integer,distance real,sport_time integer default 0)");
        db.execSQL("create table sleep_total_table(id integer primary key,date text,time integer)");
        db.execSQL("create table swim_total_table(id integer primary key,date text,time integer,"
                + "swim_stroke_count integer,calories integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
