/*
 * Shows a fixed, non-cancellable hint dialog that offers to open the system Wi-Fi settings.
 * onCreateDialog inflates the layout, binds its views and sizes the window to full width on a
 * transparent background. The OK button logs, dismisses and launches the settings screen; cancel
 * logs and dismisses, and the close icon only dismisses.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseDialogFragment;
import com.melnetec.sxttpjc.util.ActionLogger;

import java.util.HashMap;

public class NoWifiHintDialogFragment extends BaseDialogFragment {
    TextView mTvHint;

    public static NoWifiHintDialogFragment newInstance() {
        NoWifiHintDialogFragment fragment = new NoWifiHintDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public NoWifiHintDialogFragment() {
        new HashMap<>();
    }

    public int getContentViewResId() {
        return R.layout.layout_dialog_no_wifi;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(getContentViewResId() ,null);
        ButterKnife.bind(this, view);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Back and outside touches do not close the dialog, and the back key's down event is also
        // consumed, so only the dialog's own buttons dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defers to the base class unchanged; the dialog's content comes from onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onOkClick() {
        ActionLogger.ActionLog.logNoWifiOk(mActivity);
        dismiss();
        // The intent opens the platform's Wi-Fi settings screen and carries
        // FLAG_ACTIVITY_NEW_TASK; it is started after dismiss, through mActivity rather than the
        // fragment.
        mActivity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void onCancelClick() {
        ActionLogger.ActionLog.logNoWifiCancel(mActivity);
        dismiss();
    }

    /**
     * Unlike the cancel button, the close icon dismisses without logging an action.
     */
    void onDialogClose() {
        dismiss();
    }

}
