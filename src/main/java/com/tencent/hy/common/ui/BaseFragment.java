package com.tencent.hy.common.ui;

import android.support.v4.app.Fragment;

/** The base of the app's fragments, hosted by its BaseActivity pages. */
public class BaseFragment extends Fragment {
}
