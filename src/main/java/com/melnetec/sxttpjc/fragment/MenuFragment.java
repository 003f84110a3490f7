/*
 * Shows the side menu as a vertical list built from HomeMenuItem.createMenuItems. Each row shows
 * an icon and a text and opens a screen chosen by the item's type. The list is attached in
 * onActivityCreated, so mRecyclerView must be assigned by then. onMenuClick asks the host to close
 * the menu only when that host is MainActivity.
 */
package com.melnetec.sxttpjc.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.base.BaseTAdapter;
import com.melnetec.sxttpjc.model.HomeMenuItem;
import com.melnetec.sxttpjc.ui.BuyVipActivity;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.ui.MeActivity;
import com.melnetec.sxttpjc.ui.TipsListActivity;
import com.melnetec.sxttpjc.ui.TroubleshootActivity;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.EventTracker;

public class MenuFragment extends BaseFragment {

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_menu;
    }

    public static MenuFragment newInstance() {
        Bundle args = new Bundle();

        MenuFragment fragment = new MenuFragment();
        // The arguments bundle is empty; the menu content comes from HomeMenuItem instead.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.setAdapter(createAdapter());
    }

    private RecyclerView.Adapter createAdapter() {
        // The adapter is built once with the fixed item list. convert runs each time a row is
        // bound and sets a fresh click listener, so a recycled row always acts for its current
        // item.
        return new BaseTAdapter<HomeMenuItem>(mActivity, HomeMenuItem.createMenuItems()) {
            @Override
            protected void convert(BaseViewHolder holder, HomeMenuItem item) {
                holder.setImageResource(R.id.iv_image, item.iconResId);
                holder.setText(R.id.tv_text, item.text);
                holder.itemView.setOnClickListener(v -> {
                    // Types 1 to 4 open troubleshooting, tips, VIP purchase (tracked and logged
                    // first) and the account screen; any other type does nothing.
                    switch (item.type) {
                        case 1:
                            TroubleshootActivity.launch(mActivity);
                            break;
                        case 2:
                            TipsListActivity.launch(mActivity);
                            break;
                        case 3:
                            EventTracker.track("menu_vip_click",mActivity);
                            ActionLogger.ActionLog.logMenuVipClick(mActivity);
                            BuyVipActivity.start(mActivity);
                            break;
                        case 4:
                            MeActivity.start(mActivity);
                            break;
                    }
                });
            }

            @Override
            public int getListResId() {
                // This one row layout is used for every menu item.
                return R.layout.layout_home_menu_list_item;
            }
        };
    }

    public void onMenuClick() {
        // With any other host activity the call does nothing.
        if (mActivity instanceof MainActivity) {
            ((MainActivity) mActivity).closeMenu();
        }
    }

    RecyclerView mRecyclerView;
}
