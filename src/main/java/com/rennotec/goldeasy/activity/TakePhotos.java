/*
 * Empty activity: onCreate only calls the base class and sets no layout.
 */
package com.rennotec.goldeasy.activity;

import android.app.Activity;
import android.os.Bundle;

public class TakePhotos extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
