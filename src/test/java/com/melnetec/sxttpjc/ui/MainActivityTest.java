/*
 * Checks the double-back exit on the home screen. A first back press shows a toast, and a second
 * press within two seconds finishes the activity and exits the process with status 10. While that
 * second press runs, a SecurityManager that throws in checkExit turns the System.exit call into an
 * exception the test can catch. The saved manager is then put back.
 */
package com.melnetec.sxttpjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;

import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.util.SpUtils;

import org.junit.Test;

import java.security.Permission;

public class MainActivityTest extends AppTestCase {
    @Test
    public void aSecondBackWithinTwoSecondsLeavesTheApp() {
        SpUtils.putBoolean("pref_policy_flag", true);
        MainActivity main = driver.start(MainActivity.class, null);
        pressBack(main);
        driver.settle(2000);
        String screen = driver.screen();
        assertTrue(screen, screen.contains("toast: 再按一次退出应用"));

        // Past the window the first press counts again; within it the app exits.
        pressBack(main);
        assertTrue(driver.screen().contains("toast: 再按一次退出应用"));
        assertFalse(main.isFinishing());
        // System.exit consults checkExit, so throwing there stops the JVM from quitting and
        // carries the status in the message. The two empty checkPermission overrides let every
        // other check pass, including restoring the saved manager in the finally block.
        SecurityManager saved = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            pressBack(main);
            fail("the app did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 10", e.getMessage());
        } finally {
            System.setSecurityManager(saved);
        }
        // The exception cut the press short at the exit call, so finish must already have been
        // called before System.exit.
        assertTrue(main.isFinishing());
    }

    /**
     * Sends both the down and the up event, because Android's default back handling acts on the
     * key release. It then idles the main looper so posted work such as the toast has run before
     * the asserts.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
