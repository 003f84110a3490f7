/*
 * Wires a LoginDialogFragment to its inflated layout. The constructor looks up the name field and
 * both password fields by id and assigns them to the target's fields. It also looks up the clear
 * icon, then attaches debounced click listeners that forward taps on the clear icon, the login
 * view and the close icon to the matching target methods. Every lookup is a required one, so the
 * layout must contain each of these ids.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;

public class LoginDialogFragment_ViewBinding implements Unbinder {
  public LoginDialogFragment_ViewBinding(final LoginDialogFragment target, View source) {
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", EditText.class);
    target.mEtPwd2 = Utils.findRequiredViewAsType(source, R.id.et_pwd2, "field 'mEtPwd2'", EditText.class);
    View view;
    // The clear icon is looked up once as a plain View, so the same instance is both cast into
    // mIvClear and given the click listener.
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'mIvClear' and method 'onClearClick'");
    target.mIvClear = Utils.castView(view, R.id.iv_clear, "field 'mIvClear'", ImageView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'onLoginClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dialog_close, "method 'onDialogClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogClose();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
  }
}
