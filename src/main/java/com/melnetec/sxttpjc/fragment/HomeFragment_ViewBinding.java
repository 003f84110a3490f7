/*
 * Connects HomeFragment to its inflated layout. The constructor looks up each view by id inside
 * source, casts it and stores it in a field of the fragment. Five of those views also get a
 * debounced click listener that forwards to a fragment method, and they are kept in this object's
 * own fields so unbind can detach those listeners later. unbind may run only once, after the
 * constructor: it clears the fragment's fields, removes the listeners and then lets the base
 * binding release its own views.
 */
package com.melnetec.sxttpjc.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment_ViewBinding;
import com.melnetec.sxttpjc.ui.widget.SmoothScrollLayout;

public class HomeFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Fragment being bound; the constructor sets it and unbind clears it to null, which is how a
   * second unbind call is detected.
   */
  private HomeFragment target;

  /**
   * Each of the five View fields holds one clickable view, only so that unbind can clear its
   * listener.
   */
  private View viewFrameNewUser;

  private View viewTvLookResult;

  private View viewTvCheck;

  private View viewIvMenu;

  private View viewIvVip;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    // The base binding runs first, so its bindings are in place before this class binds the home
    // screen views.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source or the view has another type; the quoted
    // text names the field or method and is used in that error message.
    target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.lottie_view, "field 'mLottieAnimationView'", LottieAnimationView.class);
    target.mTvCheckResult = Utils.findRequiredViewAsType(source, R.id.tv_check_result, "field 'mTvCheckResult'", TextView.class);
    target.mTvCheckResult2 = Utils.findRequiredViewAsType(source, R.id.tv_check_result2, "field 'mTvCheckResult2'", TextView.class);
    target.mTvCheckProgress = Utils.findRequiredViewAsType(source, R.id.tv_check_progress, "field 'mTvCheckProgress'", TextView.class);
    // A view that is both a field and a click target is found once, cast for the field, and kept
    // untyped for unbind.
    view = Utils.findRequiredView(source, R.id.tv_look_result, "field 'mTvLookResult' and method 'onLookResultClick'");
    target.mTvLookResult = Utils.castView(view, R.id.tv_look_result, "field 'mTvLookResult'", TextView.class);
    viewTvLookResult = view;
    // ButterKnife's debouncing listener ignores a tap that arrives before the previous debounced
    // tap has been handled, so onLookResultClick runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLookResultClick();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tv_check, "field 'mTvCheck' and method 'onCheckClick'");
    target.mTvCheck = Utils.castView(view, R.id.tv_check, "field 'mTvCheck'", TextView.class);
    viewTvCheck = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckClick();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvScanBackground = Utils.findRequiredViewAsType(source, R.id.iv_scan_background, "field 'mIvScanBackground'", ImageView.class);
    target.mIvScanCamera = Utils.findRequiredViewAsType(source, R.id.iv_scan_camera, "field 'mIvScanCamera'", ImageView.class);
    target.mIvScanCheck = Utils.findRequiredViewAsType(source, R.id.iv_scan_check, "field 'mIvScanCheck'", ImageView.class);
    target.mSmoothScrollLayout = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'mSmoothScrollLayout'", SmoothScrollLayout.class);
    view = Utils.findRequiredView(source, R.id.frame_new_user, "field 'mFrameNewUser' and method 'onNewUserFlagClick'");
    target.mFrameNewUser = Utils.castView(view, R.id.frame_new_user, "field 'mFrameNewUser'", ViewGroup.class);
    viewFrameNewUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNewUserFlagClick();
      }
    });
    target.mTvRemainingTime = Utils.findRequiredViewAsType(source, R.id.tv_remaining_time, "field 'mTvRemainingTime'", TextView.class);
    target.homeContactLl = Utils.findRequiredViewAsType(source, R.id.home_contact_ll, "field 'homeContactLl'", LinearLayout.class);
    target.llFragmentParent = Utils.findRequiredViewAsType(source, R.id.ll_fragment_parent, "field 'llFragmentParent'", LinearLayout.class);
    // iv_menu and iv_vip are bound only for clicks and have no fragment field, so the stored view
    // is the only reference kept to each.
    view = Utils.findRequiredView(source, R.id.iv_menu, "method 'onHomeMenuClick'");
    viewIvMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHomeMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_vip, "method 'onVipClick'");
    viewIvVip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVipClick();
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Because target is cleared before anything else, any later call stops here with an exception
    // instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields means the fragment no longer holds the old view tree after
    // unbinding.
    target.mLottieAnimationView = null;
    target.mTvCheckResult = null;
    target.mTvCheckResult2 = null;
    target.mTvCheckProgress = null;
    target.mTvLookResult = null;
    target.mProgressBar = null;
    target.mTvCheck = null;
    target.mTvTitle = null;
    target.mIvScanBackground = null;
    target.mIvScanCamera = null;
    target.mIvScanCheck = null;
    target.mSmoothScrollLayout = null;
    target.mFrameNewUser = null;
    target.mTvRemainingTime = null;
    target.homeContactLl = null;
    target.llFragmentParent = null;

    // Listeners are removed so the views no longer hold the anonymous listeners, which capture the
    // fragment.
    viewTvLookResult.setOnClickListener(null);
    viewTvLookResult = null;
    viewTvCheck.setOnClickListener(null);
    viewTvCheck = null;
    viewFrameNewUser.setOnClickListener(null);
    viewFrameNewUser = null;
    viewIvMenu.setOnClickListener(null);
    viewIvMenu = null;
    viewIvVip.setOnClickListener(null);
    viewIvVip = null;

    // The base class releases its bindings last, the reverse of the constructor, where it bound
    // first.
    super.unbind();
  }
}
