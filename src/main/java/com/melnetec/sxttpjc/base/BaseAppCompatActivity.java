/*
 * Base activity that registers each screen with App when it is created, marks itself as App's
 * current activity each time it resumes, and subscribes itself to the default EventBus. onDestroy
 * undoes these steps in the opposite order, so App is not left holding a destroyed screen.
 */
package com.melnetec.sxttpjc.base;

import android.os.Bundle;

import com.melnetec.sxttpjc.App;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

public class BaseAppCompatActivity extends RxAppCompatActivity {
    protected BaseAppCompatActivity mActivity;

    public <T> LifecycleTransformer<T> bindRxLifecycle() {
        return bindToLifecycle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        App.addActivity(this);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // 没有 @Subscribe 方法的页面不注册
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Guarded because screens that threw during registration in onCreate were never
        // subscribed, and unregistering them would fail.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Clears the current activity only if it is still this one; another screen may already
        // have resumed and replaced it, and that reference must stay.
        if (App.getInstance().getCurrentActivity() == this) {
            App.getInstance().setCurrentActivity(null);
        }
        App.removeActivity(this);
        super.onDestroy();
    }
}
