/*
 * Shows the list of apps kept by NoticeInfoManager, and lets the user remove entries or open
 * ListAppActivity to change it. The list is loaded once in onCreate. Tapping a row records its
 * position and opens a confirm popup whose "sure" button removes that entry from the manager's
 * list and refreshes the adapter. Removals change only the in-memory list until the title back
 * arrow or the back key calls saveAppList.
 */
package com.rennotec.goldeasy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.adapter.AppListAdapter;
import com.rennotec.goldeasy.manager.NoticeInfoManager;
import com.rennotec.goldeasy.view.CorformPopupWindow;
import com.rennotec.goldeasy.view.TopTitleLableView;

public class PushAppListActivity extends BaseActivity implements View.OnClickListener  {

   ListView appListView;
   TextView addSoftView;

    AppListAdapter appAdapter;
    NoticeInfoManager noticeManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listapp);
        noticeManager=NoticeInfoManager.getInstance(getApplicationContext());
        initViews();
        refreshAppList();
    }
    private void refreshAppList(){
        noticeManager.loadAppList();
        appAdapter.setDevices(noticeManager.getAppList());
    }
    private void initViews(){
        addSoftView=(TextView)findViewById(R.id.addSoft);
         addSoftView.setOnClickListener(this);
        appListView=(ListView)findViewById(R.id.appListView);
        appAdapter=new AppListAdapter(this);
        appListView.setAdapter(appAdapter);

        titleView.setOnBackListener(new TopTitleLableView.OnBackListener() {
            @Override
            public void onBack() {
                // Saves before finishing so removals made here are kept.
                noticeManager.saveAppList();
                finish();
            }
        });

        appListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedIndex=position;
                showConfirmPopup();
            }
        });

    }

    /**
     * -1 means no row is selected; it is reset after a removal so a repeated "sure" removes
     * nothing more.
     */
    int selectedIndex=-1;
    private CorformPopupWindow confirmPopup;
    private void showConfirmPopup(){
        confirmPopup = new CorformPopupWindow(this, confirmClickListener);
        confirmPopup.showAtLocation((View) findViewById(R.id.main),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.sure:
                   if(selectedIndex!=-1){
                       // Removes by the position recorded at tap time, straight from the manager's
                       // list.
                       noticeManager.getAppList().remove(selectedIndex);
                       appAdapter.notifyDataSetChanged();
                       selectedIndex=-1;
                   }
                    confirmPopup.dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    void openAppList(){
        Intent intent=new Intent(PushAppListActivity.this, ListAppActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1){
            // Rebinds the adapter to the manager's current in-memory list without reloading it,
            // picking up any change made while ListAppActivity was open.
            appAdapter.setDevices(noticeManager.getAppList());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Saves after the default handling, so leaving with the back key keeps removals just as
        // the title back arrow does.
        noticeManager.saveAppList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.addSoft:
                openAppList();
                break;
        }
    }
}
