/*
 * Wires MenuFragment's views through ButterKnife. The constructor looks up the recycler view into
 * the target's field and routes debounced taps on the menu icon to onMenuClick. unbind undoes both
 * and can run only once.
 */
package com.melnetec.sxttpjc.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment_ViewBinding;

public class MenuFragment_ViewBinding extends BaseFragment_ViewBinding {
  private MenuFragment target;

  private View menuView;

  public MenuFragment_ViewBinding(final MenuFragment target, View source) {
    super(target, source);

    this.target = target;

    // The lookup throws if the layout lacks this view or it is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    menuView = Utils.findRequiredView(source, R.id.iv_menu, "method 'onMenuClick'");
    menuView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMenuClick();
      }
    });
  }

  @Override
  public void unbind() {
    MenuFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Clearing the listener drops the view's reference to the target.
    menuView.setOnClickListener(null);
    menuView = null;

    super.unbind();
  }
}
