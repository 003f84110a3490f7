/*
 * Binds MeFragment to its settings layout. The constructor fills the fragment's seven view fields
 * by id and wires eight debounced click listeners, each calling one fragment handler. The
 * clickable views are kept in private fields so that unbind, which may run only once, can detach
 * every listener after clearing the fragment's fields. The base binding is set up first and
 * released last.
 */
package com.melnetec.sxttpjc.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment_ViewBinding;

public class MeFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set by the constructor and cleared by unbind; null here means unbinding has already happened.
   */
  private MeFragment target;

  /**
   * Clickable views are kept only for unbind; the six ll_ rows are not fragment fields, so these
   * are the only references held to them.
   */
  private View viewTvBuyVip;

  private View viewLoginOutTv;

  private View viewLlUserAgreement;

  private View viewLlCheckUpdate;

  private View viewLlHistory;

  private View viewLlPolicy;

  private View viewLlTips;

  private View viewLlFeedback;

  public MeFragment_ViewBinding(final MeFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing id or a wrong view type throws, with the quoted field or method name in the
    // message, so a layout change shows up as soon as the fragment binds.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvVipTitle = Utils.findRequiredViewAsType(source, R.id.tv_vip_title, "field 'mTvVipTitle'", TextView.class);
    target.mTvVipDate = Utils.findRequiredViewAsType(source, R.id.tv_vip_date, "field 'mTvVipDate'", TextView.class);
    // The buy button is looked up once and serves both as the fragment field and as the click
    // target.
    view = Utils.findRequiredView(source, R.id.tv_buy_vip, "field 'mTvBuyVip' and method 'onBuyVipClick'");
    target.mTvBuyVip = Utils.castView(view, R.id.tv_buy_vip, "field 'mTvBuyVip'", TextView.class);
    viewTvBuyVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyVipClick();
      }
    });
    // The logout label works the same way; onLoginOut later hides personInfoCl, which is bound
    // just below.
    view = Utils.findRequiredView(source, R.id.login_out_tv, "field 'loginOutTv' and method 'onLoginOut'");
    target.loginOutTv = Utils.castView(view, R.id.login_out_tv, "field 'loginOutTv'", TextView.class);
    viewLoginOutTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginOut();
      }
    });
    target.personInfoCl = Utils.findRequiredViewAsType(source, R.id.person_info_cl, "field 'personInfoCl'", ConstraintLayout.class);
    target.contactQqTv = Utils.findRequiredViewAsType(source, R.id.contact_qq_tv, "field 'contactQqTv'", TextView.class);
    // The list rows from here on are bound only as click targets.
    view = Utils.findRequiredView(source, R.id.ll_tips, "method 'onTipsClick'");
    viewLlTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTipsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_feedback, "method 'onFeedbackClick'");
    viewLlFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedbackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_history, "method 'onHistoryClick'");
    viewLlHistory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHistoryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_policy, "method 'onPolicyClick'");
    viewLlPolicy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPolicyClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_agreement, "method 'onAgreementClick'");
    viewLlUserAgreement = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAgreementClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_check_update, "method 'onCheckUpdateClick'");
    viewLlCheckUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckUpdateClick();
      }
    });
  }

  @Override
  public void unbind() {
    MeFragment target = this.target;
    // A second call throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvName = null;
    target.mTvVipTitle = null;
    target.mTvVipDate = null;
    target.mTvBuyVip = null;
    target.loginOutTv = null;
    target.personInfoCl = null;
    target.contactQqTv = null;

    // Each stored view loses its listener, so it no longer reaches the fragment through the
    // captured target.
    viewTvBuyVip.setOnClickListener(null);
    viewTvBuyVip = null;
    viewLoginOutTv.setOnClickListener(null);
    viewLoginOutTv = null;
    viewLlTips.setOnClickListener(null);
    viewLlTips = null;
    viewLlFeedback.setOnClickListener(null);
    viewLlFeedback = null;
    viewLlHistory.setOnClickListener(null);
    viewLlHistory = null;
    viewLlPolicy.setOnClickListener(null);
    viewLlPolicy = null;
    viewLlUserAgreement.setOnClickListener(null);
    viewLlUserAgreement = null;
    viewLlCheckUpdate.setOnClickListener(null);
    viewLlCheckUpdate = null;

    super.unbind();
  }
}
