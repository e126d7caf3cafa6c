/*
 * Menu of four bracelet models: tapping any entry opens TrackerDetailActivity with a type extra
 * holding that model's name string. The four listeners differ only in the string resource they
 * pass, so adding a model means one more item and one more listener of the same shape.
 */
package com.rennotec.goldeasy.activity;

import android.content.Intent;
import android.os.Bundle;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.view.SetItemView;

public class SetupActivity extends BaseActivity {

    SetItemView bracelet01Item;
    SetItemView bracelet02Item;
    SetItemView bracelet03Item;
    SetItemView bracelet04Item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);

        // The casts assume each id in activity_setup is a SetItemView; a different view type would
        // throw ClassCastException here.
        bracelet01Item= (SetItemView) findViewById(R.id.bracelet01);
        bracelet02Item= (SetItemView) findViewById(R.id.bracelet02);
        bracelet03Item= (SetItemView) findViewById(R.id.bracelet03);
        bracelet04Item=(SetItemView)findViewById(R.id.bracelet04);

        bracelet01Item.setOnItemClick(new SetItemView.OnClickItemListener() {

            @Override
            public void onItemClick() {
                Intent i=new Intent(SetupActivity.this,TrackerDetailActivity.class);
                // getString passes the resolved text, not the resource id, so the value of the
                // extra follows the device locale.
                i.putExtra("type",getString(R.string.braceletMi01));
                startActivity(i);
            }
        });

        bracelet02Item.setOnItemClick(new SetItemView.OnClickItemListener() {

            @Override
            public void onItemClick() {
                Intent i=new Intent(SetupActivity.this,TrackerDetailActivity.class);
                i.putExtra("type",getString(R.string.braceletW27));
                startActivity(i);
            }
        });
        bracelet03Item.setOnItemClick(new SetItemView.OnClickItemListener() {

            @Override
            public void onItemClick() {
                Intent i=new Intent(SetupActivity.this,TrackerDetailActivity.class);
                i.putExtra("type",getString(R.string.braceletW31));
                startActivity(i);
            }
        });
        bracelet04Item.setOnItemClick(new SetItemView.OnClickItemListener() {

            @Override
            public void onItemClick() {
                Intent i=new Intent(SetupActivity.this,TrackerDetailActivity.class);
                i.putExtra("type",getString(R.string.braceletW38));
                startActivity(i);
            }
        });
    }
}
