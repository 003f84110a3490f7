/*
 * A base activity that hosts one fragment, taken from fragmentAsView, inside the shared title
 * layout, with the heading taken from getPageTitle. afterOnCreate places the fragment into
 * fl_container and then sets the title text. The title views are bound from that layout. Back logs
 * an action and then finishes.
 */
package com.melnetec.sxttpjc.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.util.ActionLogger;

public abstract class BaseTitleFragmentActivity extends BaseActivity {

    TextView mTvTitle;

    TextView mTvRight;

    View mViewDivider;

    ViewGroup mLlBaseTitle;

    @Override
    public boolean needSwipeBack() {
        return true;
    }

    public void onBackClick() {
        ActionLogger.ActionLog.record(mActivity);
        finish();
    }

    /**
     * Called on every afterOnCreate, so it should return a new fragment each time.
     */
    protected abstract BaseFragment fragmentAsView();

    protected abstract String getPageTitle();

    @Override
    public int getContentViewResId() {
        // The same wrapper layout the title activity uses; here it is used directly and provides
        // fl_container for the fragment.
        return R.layout.activity_base_title;
    }

    public TextView getRightTextView() {
        return mTvRight;
    }

    protected void hideTitleDivider() {
        mViewDivider.setVisibility(View.GONE);
    }

    protected void hideTitleBar() {
        mLlBaseTitle.setVisibility(View.GONE);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace, so a fragment restored after recreation is swapped for the new one.
        transaction.replace(R.id.fl_container, fragmentAsView());
        // Commit the transaction
        transaction.commit();
        // commit only schedules the transaction, so the fragment may not be attached yet when the
        // title is set.
        mTvTitle.setText(getPageTitle());
    }
}
