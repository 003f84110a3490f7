/*
 * Tests the login dialog that the new-user offer opens when login is required before buying.
 * openLoginDialog walks from the splash screen to MainActivity, turns login on, registers the
 * Events counter and taps tv_buy, and login fills the three fields and submits. The first test
 * checks that the name is trimmed and stored, one LoginSuccessEvent is posted, the dialog closes
 * and the backend then accepts that account and password. The second test checks the field toasts,
 * a rejected password, that back keeps the dialog, and the clear icon.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melnetec.sxttpjc.base.BaseAppCompatActivity;
import com.melnetec.sxttpjc.event.LoginSuccessEvent;
import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.ui.SplashActivity;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginDialogFragmentTest extends AppTestCase {
    /**
     * Counts LoginSuccessEvent deliveries. EventBus.getDefault() is shared by the whole process,
     * so each test unregisters this counter at its end.
     */
    public static class Events {
        int logins;

        @Subscribe
        public void onLogin(LoginSuccessEvent event) {
            logins++;
        }
    }

    private final Events events = new Events();

    private void openLoginDialog() {
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        // Tapping btn_ok on the splash screen leads to MainActivity, and the offer dialog needs it
        // as the top activity. The wait is up to 10 s of real time.
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        // Set before the offer is shown, so that tapping tv_buy brings up the login dialog.
        ConfigManager.getInstance().setShowLogin(true);
        EventBus.getDefault().register(events);
        NewUserDialogFragment.showNewUserOffer((BaseAppCompatActivity) driver.top());
        driver.settle(500);
        driver.tap("tv_buy");
        // find throws when no visible view has this id, so this line checks that the login dialog
        // is open.
        driver.find("tv_login");
    }

    private void login(String name, String pwd, String pwd2) {
        driver.type("et_name", name);
        driver.type("et_pwd", pwd);
        driver.type("et_pwd2", pwd2);
        driver.tap("tv_login");
    }

    @Test
    public void firstLoginCreatesTheAccountStoresTheNameAndPostsTheEvent() throws Exception {
        openLoginDialog();
        // The spaces around the name check the trimming: the stored name below has none.
        login(" 13800000000 ", "secret", "secret");

        assertEquals("13800000000", SpUtils.getString("pref_pseudo_login_name", ""));
        assertEquals(1, events.logins);
        // screen() lists a view by its id name, so "[tv_login]" missing means the dialog has
        // closed. The whole screen dump is the failure message.
        assertFalse(driver.screen(), driver.screen().contains("[tv_login]"));
        EventBus.getDefault().unregister(events);
        JsonObject body = new JsonObject();
        body.addProperty("account", "13800000000");
        body.addProperty("password", "secret");
        // The backend's login answers with the user's phone, which shows the account now exists
        // with the password secret.
        assertEquals("13800000000", post("api/user/login", null, body).getAsJsonObject().get("phone").getAsString());
    }

    @Test
    public void fieldChecksAndAWrongPasswordKeepTheDialog() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("account", "13800000000");
        body.addProperty("password", "secret");
        // Signs in through the backend before the app does, so the account already holds the
        // password secret and the later "wrong" is rejected.
        post("api/user/login", null, body);
        openLoginDialog();

        // A name of only spaces counts as empty.
        login("  ", "secret", "secret");
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        login("13800000000", "", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // The trailing space makes the repeat differ, so passwords are compared untrimmed.
        login("13800000000", "secret", "secret ");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        login("13800000000", "wrong", "wrong");
        // The default "" comes back, meaning no name was stored after the failed login.
        assertEquals("", SpUtils.getString("pref_pseudo_login_name", ""));
        assertEquals(0, events.logins);
        driver.back();
        assertTrue(driver.find("tv_login").isShown());

        // Taken before the tap because find only returns shown views, and the icon is invisible
        // afterwards.
        View clear = driver.find("iv_clear");
        driver.tap("iv_clear");
        EditText name = (EditText) driver.find("et_name");
        assertEquals("", name.getText().toString());
        assertTrue(name.hasFocus());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        EventBus.getDefault().unregister(events);
    }
}
