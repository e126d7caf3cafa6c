package com.rennotec.goldeasy.fragment;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's fragments, hosted by support FragmentActivities.
 */
public class BaseFragment extends Fragment {
}
