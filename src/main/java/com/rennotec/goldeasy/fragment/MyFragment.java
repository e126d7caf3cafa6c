/*
 * Shows the account screen with a title bar, a profile row and a logout row. The profile row opens
 * ProfileSettingActivity. Logout asks for confirmation and then clears the auto-login flag and
 * saved password in MySharedPf. If a device link is up, it also asks HardSdk to disconnect. It
 * then finishes the host MainActivity and starts LoginActivity. mainActivity is assigned at the
 * end of onCreateView, before either row can be tapped.
 */
package com.rennotec.goldeasy.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.rennotec.goldeasy.ProductList.HardSdk;
import com.rennotec.goldeasy.R;
import com.rennotec.goldeasy.activity.LoginActivity;
import com.rennotec.goldeasy.activity.MainActivity;
import com.rennotec.goldeasy.activity.MyApplication;
import com.rennotec.goldeasy.activity.ProfileSettingActivity;
import com.rennotec.goldeasy.utils.DensityUtils;
import com.rennotec.goldeasy.utils.MySharedPf;
import com.rennotec.goldeasy.view.SetItemView;
import com.rennotec.goldeasy.view.TopTitleLableView;

/**
 * Both row actions go through SetItemView's own click listener, not through the
 * View.OnClickListener this class implements.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Inflated layout, kept so onCreateView can return it after the child views are looked up in
     * it.
     */
    View rootView;

    TopTitleLableView titleView;

    SetItemView profileItem;
    SetItemView logoutItem;
    /**
     * Host activity cast from getActivity(); the cast throws ClassCastException if the fragment
     * sits in any other activity. The logout confirm button needs it to close the host.
     */
    MainActivity mainActivity;


    public MyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_me, container, false);

        titleView=rootView.findViewById(R.id.topTitle);
        // The back arrow is hidden, so the title bar offers no back action on this screen.
        titleView.getBackView().setVisibility(View.GONE);

        // On API 19 and later the status bar is made translucent, so content draws beneath it. The
        // title bar is raised to 72dp and its back and title views are padded down by 22dp to keep
        // them clear of the status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getActivity().getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // One LayoutParams object is assigned to both the outer title view and its inner
            // layout, so both take the same 72dp height.
            ViewGroup.LayoutParams relLayoutParams = titleView.getTitleRl().getLayoutParams();
            relLayoutParams.height= DensityUtils.dip2px(getContext(),72);
            titleView.setLayoutParams(relLayoutParams);
            titleView.getTitleRl().setLayoutParams(relLayoutParams);
            titleView.getBackView().setPadding(DensityUtils.dip2px(getContext(),14),DensityUtils.dip2px(getContext(),22),0,0);
            titleView.getTitleView().setPadding(0,DensityUtils.dip2px(getContext(),22),0,0);
        }

        profileItem=rootView.findViewById(R.id.profile);
        logoutItem=rootView.findViewById(R.id.logoutItemView);

        profileItem.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {
                Intent intent = new Intent(getActivity(), ProfileSettingActivity.class);
                startActivity(intent);
            }
        });

        logoutItem.setOnItemClick(new SetItemView.OnClickItemListener() {
            @Override
            public void onItemClick() {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // A cancelable dialog can be closed by back or an outside tap, which leaves the
                // login state untouched.
                builder.setCancelable(true);
                builder.setTitle(getString(R.string.logout));
                        builder.setMessage(getResources().getString(R.string.sureLogout));
                        builder.setPositiveButton(getString(R.string.confirm),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Auto-login is switched off first; the saved password is
                                        // cleared further down, after the host is finished.
                                        MySharedPf.getInstance(getContext()).putBoolean("isAutoLogin",false);
                                        // pendingSync is raised and disconnect is requested only
                                        // when a device link is up; otherwise no HardSdk call is
                                        // made.
                                        if (MyApplication.connected) {
                                            MyApplication.pendingSync = true;
                                            HardSdk.getInstance().disconnect();
                                        }

                                        // The host is finished before LoginActivity starts, so
                                        // pressing back from login cannot return to it.
                                        mainActivity.finish();

                                        MySharedPf.getInstance(getContext()).putString("password",null);
                                        Intent intent=new Intent(getActivity(),LoginActivity.class);
                                        // CLEAR_TOP removes any activities above an existing
                                        // LoginActivity in the task, together with NEW_TASK.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    }
                                });

                        builder.setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    // Cancel does nothing more than the default dismissal.
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });

                        builder.create().show();
            }
        });

        // Assigned only after the listeners are attached, but those can fire only once the
        // returned view is on screen.
        mainActivity= (MainActivity) getActivity();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }



    @Override
    public void onClick(View v) {

    }
}
