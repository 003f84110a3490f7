/*
 * Dialog base that keeps its host as a BaseAppCompatActivity; attaching to any other kind of
 * context throws ClassCastException.
 */
package com.melnetec.sxttpjc.base;

import android.content.Context;

import androidx.fragment.app.DialogFragment;

public class BaseDialogFragment extends DialogFragment {
    protected BaseAppCompatActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseAppCompatActivity) context;
    }
}
