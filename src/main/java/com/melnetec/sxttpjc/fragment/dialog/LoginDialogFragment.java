/*
 * Centered dialog that takes a user name, a password and its repetition, and sends them to
 * ApiClient.login. onActivityCreated ties the clear icon's visibility to whether the name field
 * holds text, and onClearClick empties that field. onLoginClick validates the fields in order,
 * showing one toast per failure, and only then calls requestLogin. A successful reply stores the
 * account name in SpUtils, posts LoginSuccessEvent on EventBus and dismisses the dialog. Back and
 * outside taps cannot close it; it closes through onDialogClose or after a successful login.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseDialogFragment;
import com.melnetec.sxttpjc.event.LoginSuccessEvent;
import com.melnetec.sxttpjc.exception.ApiException;
import com.melnetec.sxttpjc.http.ApiCallback;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.ApiResponse;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;
import java.util.Map;

public class LoginDialogFragment extends BaseDialogFragment {
    EditText mEtName;

    EditText mEtPwd;

    EditText mEtPwd2;

    ImageView mIvClear;


    public static LoginDialogFragment newInstance() {
        Bundle args = new Bundle();

        LoginDialogFragment fragment = new LoginDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    public int getContentViewResId() {
        return R.layout.layout_dialog_login;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses INVISIBLE rather than GONE, so the icon keeps its space and the layout does
                // not shift when it appears.
                mIvClear.setVisibility(TextUtils.isEmpty(mEtName.getText()) ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    void onClearClick() {
        // Refocusing the field lets the user type a new name at once; the watcher above then hides
        // the clear icon.
        mEtName.setText("");
        mEtName.requestFocus();
    }


    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(getContentViewResId(), null);
        ButterKnife.bind(this, view);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Back and outside taps cannot dismiss it, and the key listener consumes the back key-down
        // as well.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });


        return dialog;
    }


    //关闭
    void onDialogClose() {
        dismiss();
    }

    //登录
    void onLoginClick() {

        // Only the name is trimmed. The passwords are compared and sent exactly as typed, so a
        // trailing space in one of them makes the pair differ.
        String name = mEtName.getText().toString().trim();
        String pwd = mEtPwd.getText().toString();
        String pwd2 = mEtPwd2.getText().toString();

        // Checks run name, then password, then match, so the first failing field decides the
        // toast.
        if (TextUtils.isEmpty(name)) {
            //请输入用户名
            ToastUtils.show("请输入用户名");
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            //请输入密码
            ToastUtils.show("请输入密码");
            return;
        }

        if (!pwd.equals(pwd2)) {
            //请检查密码
            ToastUtils.show("两次输入的密码不一致");
            return;
        }

        requestLogin(name, pwd);
    }

    /**
     * Sends the account and password as a map on an io thread and handles the reply on the main
     * thread. A failure shows nothing and leaves the dialog open.
     */
    private void requestLogin(String account, String password) {

        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        ApiClient.getInstance().login(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<Map<String, String>>>() {
                    @Override
                    public void onFailure(ApiException exception) {

                    }

                    @Override
                    public void onSuccess(ApiResponse<Map<String, String>> response) {
                        // Only the account name is stored; the response body is not read.
                        SpUtils.putString("pref_pseudo_login_name", account);
                        EventBus.getDefault().post(new LoginSuccessEvent());

                        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss()
                        // raises if the reply arrives after the host has saved its state.
                        dismissAllowingStateLoss();
                    }
                });

    }
}
