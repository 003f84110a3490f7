// Stand-in for FlycoDialog's BaseDialog (not served): a Dialog showing the subclass's view at a share of the screen width.
package com.flyco.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialog<T extends BaseDialog<T>> extends Dialog {
    private float mWidthScale = 1;

    public BaseDialog(Context context) {
        super(context);
    }

    public abstract View onCreateView();

    public abstract void setUiBeforShow();

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        return (T) this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(onCreateView());
        setUiBeforShow();
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * mWidthScale),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
