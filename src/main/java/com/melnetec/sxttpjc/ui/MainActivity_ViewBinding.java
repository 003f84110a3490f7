/*
 * Connects MainActivity's drawer field to its view. The constructor finds drawer_layout in the
 * given root view and stores it, throwing if the view is missing or of the wrong type. unbind
 * clears the field again, and a second unbind throws IllegalStateException because target is
 * already null.
 */
package com.melnetec.sxttpjc.ui;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;

@SuppressWarnings("all")
public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;
        target.mDrawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawerLayout'", DrawerLayout.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDrawerLayout = null;
    }
}
