/*
 * Home screen built around a drawer layout. afterOnCreate adds HomeFragment to the main container
 * and MenuFragment to the menu frame, makes the status bar transparent, fills the shared camera
 * list with defaults when it is empty, and records a home page view. openMenu opens the drawer
 * held in mDrawerLayout and closeMenu closes it; closeMenu also runs when a BuyVipSuccessEvent of
 * type 1 arrives. Back presses follow a press-twice-to-exit rule with a two-second window.
 */
package com.melnetec.sxttpjc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseActivity;
import com.melnetec.sxttpjc.event.BuyVipSuccessEvent;
import com.melnetec.sxttpjc.fragment.HomeFragment;
import com.melnetec.sxttpjc.fragment.MenuFragment;
import com.melnetec.sxttpjc.model.CameraItem;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.EventTracker;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import lib.statusbar.util.StatusBarUtils;

import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends BaseActivity {
    /**
     * Package-private because MainActivity_ViewBinding assigns it from the drawer_layout view; it
     * is null before binding and after unbind.
     */
    DrawerLayout mDrawerLayout;

    /**
     * Zero means no back press is pending; any other value is the time of the last press that
     * showed the exit prompt.
     */
    private long lastBackPressTime = 0;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Passing 0 for both animations makes the activity appear without a transition animation.
        overridePendingTransition(0, 0);
        ActionLogger.ImmersiveHelper.applyHome(mActivity);
        initStatusBar(false, true);
        // commit only schedules each transaction, so the fragments are attached after this method
        // returns, not during it.
        FragmentTransaction homeTransaction = getSupportFragmentManager().beginTransaction();
        homeTransaction.add(R.id.frame_main_container, HomeFragment.newInstance());
        homeTransaction.commit();

        FragmentTransaction menuTransaction = getSupportFragmentManager().beginTransaction();
        menuTransaction.add(R.id.frame_menu, MenuFragment.newInstance());
        menuTransaction.commit();
        loadDefaultCameraList();
        EventTracker.trackPage("home_page", mActivity);
    }

    private void loadDefaultCameraList() {
        // Only an empty list is filled, so items already present are kept and calling this again
        // adds no duplicates.
        if (App.getInstance().cameraItems.isEmpty()) {
            // Eight built-in entries, each with an id, a name, an icon URL and a sample picture
            // URL, in the JSON shape of a CameraItem list.
            String defaultJson = "[\n" +
                    "    {\n" +
                    "        \"id\": \"2cfb49b2629eedc265aadc1409a71fb2\",\n" +
                    "        \"iconUrl\": \"http://files.example/application/sxttpjc/file/a772e39e38d44502a6cab8ae4d4aac0c.png\",\n" +
                    "        \"name\": \"电视机\",\n" +
                    "        \"samplePictureUrl\": \"http://files.example/application/sxttpjc/file/ca223375aa7549659d282f7180e0f614.png\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"id\": \"e43e552b4db61868d7837a1767ef8676\",\n" +
                    "        \"iconUrl\": \"http://files.example/application/sxttpjc/file/a4e1c8feb0de4ab6bd1c2dbfafd6999b.png\",\n" +
                    "        \"name\": \"插座\",\n" +
                    "        \"samplePictureUrl\": \"http://files.example/application/sxttpjc/file/f176eb9fd7c6471eb47a23116e8c866e.png\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"id\": \"0243d80cba172a30540a045f28f626ad\",\n" +
                    "        \"iconUrl\": \"http://files.example/application/sxttpjc/file/e233893d52b94eec9cb7515c6e0eb000.png\",\n" +
                    "        \"name\": \"空调\",\n" +
                    "        \"samplePictureUrl\": \"http://files.example/application/sxttpjc/file/9ca610f3501f4ebbbca46f7661a182bc.png\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"id\": \"ae62205d3eff4347f0518f992f834d0f\",\n" +
                    "        \"iconUrl\": \"http://files.example/application/sxttpjc/file/9acd08fa1564454f917754fdab12aa54.png\",\n" +
                    "        \"name\": \"照明\",\n" +
                    "        \"samplePictureUrl\": \"http://files.example/application/sxttpjc/file/82c41e4962f846cfa3a3573a1a074b7d.png\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"id\": \"99a8c631a0dd596f50f34769f0a94e36\",\n" +
                    "        \"iconUrl\": \"http://files.example/application/sxttpjc/file/32b3734f3e9641688420dbaf097fb672.png\",\n" +
                    "        \"name\": \"烟感器\",\n" +
                    "        \"samplePictureUrl\": \"http://files.example/application/sxttpjc/file/5af2fc07e3e04ee085d461cd388b1c75.png\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"id\": \"73b4c2c491de4576f0abd095ce4492f6\",\n" +
                    "        \"iconUrl\": \"http://files.example/application/sxttpjc/file/d8930d85a98741e2a60b4aa0f82edd37.png\",\n" +
                    "        \"name\": \"淋浴头\",\n" +
                    "        \"samplePictureUrl\": \"http://files.example/application/sxttpjc/file/dfaec245c74f4df9bea807806955457b.png\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"id\": \"bb3df7709baf0052ebc8f6c34aa3a891\",\n" +
                    "        \"iconUrl\": \"http://files.example/application/sxttpjc/file/ed2900e73ea24115bbee3c8261d4eaa9.png\",\n" +
                    "        \"name\": \"排气扇\",\n" +
                    "        \"samplePictureUrl\": \"http://files.example/application/sxttpjc/file/90a914d3603d4e808d257908cbb7eeb5.png\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "        \"id\": \"e0f15027f00bb38f7d88e745f3041070\",\n" +
                    "        \"iconUrl\": \"http://files.example/application/sxttpjc/file/2e5ee1881143424cba6b97c3441831c6.png\",\n" +
                    "        \"name\": \"花瓶\",\n" +
                    "        \"samplePictureUrl\": \"http://files.example/application/sxttpjc/file/7718a1eefdf54a9a85465776fd97072d.png\"\n" +
                    "    }\n" +
                    "]";
            // The anonymous TypeToken subclass keeps the generic List<CameraItem> type at runtime,
            // so Gson builds CameraItem elements instead of generic maps.
            Type type = new TypeToken<List<CameraItem>>() {
            }.getType();
            List<CameraItem> defaultList = JsonUtils.fromJsonList(defaultJson, type);
            // A null or empty parse result leaves the shared list untouched.
            if (defaultList != null && !defaultList.isEmpty()) {
                LogUtils.log("defaultList.size = " + defaultList.size());
                App.getInstance().cameraItems.addAll(defaultList);
            }
        }
    }

    public void openMenu() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * super.onBackPressed is never called, so back never simply finishes this activity. Example: a
     * first press at time T stores T and shows the prompt. A second press 1500 ms later is under
     * 2000 ms, so the timer resets and App.exitApp runs. A second press 2500 ms later is too late,
     * so it restarts the window and shows the prompt again.
     */
    @Override
    public void onBackPressed() {
        if (lastBackPressTime == 0) {
            lastBackPressTime = System.currentTimeMillis();
            ToastUtils.show("再按一次退出应用");
        } else {
            if ((System.currentTimeMillis() - lastBackPressTime) < 2000) {
                lastBackPressTime = 0;
                App.exitApp();
            } else {
                lastBackPressTime = System.currentTimeMillis();
                ToastUtils.show("再按一次退出应用");
            }
        }
    }

    /**
     * EventBus subscriber with the default posting-thread delivery; a null event is ignored and
     * only type 1 closes the drawer.
     */
    @Subscribe
    public void onBuyVipSuccessEvent(BuyVipSuccessEvent event) {
        if (event != null && 1 == event.type) {
            closeMenu();
        }
    }

    /**
     * Closes the drawer only when it is open at the start edge.
     */
    public void closeMenu() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_main;
    }


    private void initStatusBar(boolean isBlackStatusBar, boolean navigationBarIsDark) {
        // Makes the status bar transparent, then applies the library's black status bar style with
        // a null second argument.
        StatusBarUtils.setTransparent(mActivity);
        StatusBarUtils.blackStatusBar(mActivity, null);

    }

}
