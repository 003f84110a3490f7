package com.melnetec.sxttpjc.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import io.reactivex.plugins.RxJavaPlugins;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Plays the host's part for the app under Robolectric: starts the activities the app asks for, runs the
 * main looper in step with the clock while background work goes on, and delivers taps, typing and back
 * presses. Used by {@link AppHost} (the start command) and by the tests.
 */
public class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private int shownToasts;
    private int seenDialogs;
    private Bitmap frame;

    /** RxJava tasks running now: the app's requests in flight and their answers being handled. */
    private static final AtomicInteger busy = new AtomicInteger();

    public AppDriver() {
        // Frames come only as the clock moves, so the app's endless scroll animations let idle() end.
        ShadowChoreographer.setPaused(true);
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            busy.incrementAndGet();
            try {
                task.run();
            } finally {
                busy.decrementAndGet();
            }
        });
    }

    /** Starts the backend stand-in on a free port of this machine and points the app at it. */
    public static stub.server.BackendServer startBackend() throws Exception {
        stub.server.BackendServer server = stub.server.BackendServer.start(0);
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getPort() + "/");
        return server;
    }

    /** A Wi-Fi connection whose gateway is this machine (127.0.0.1), so a scan stays on loopback. */
    public static void useLoopbackWifi() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = 0x0100007F;
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0x00FFFFFF;
        shadowOf(wifi).setDhcpInfo(dhcp);
        WifiInfo phone = ShadowWifiInfo.newInstance();
        shadowOf(phone).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setConnectionInfo(phone);
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        settle(500);
        return controller.get();
    }

    /** Closes every screen, as leaving the app does, so nothing of it outlives a test. */
    public void close() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing()) {
                controller.get().finish();
            }
        }
        dropFinished();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper for at least {@code millis} of the app's clock, which moves no faster than real
     * time, and on until no request has been in flight and no screen has come or gone for 1.5 s of it
     * (60 s at most).
     */
    public void settle(long millis) {
        long now = SystemClock.uptimeMillis();
        long end = now + millis;
        long quietSince = now;
        while (now < end || now - quietSince < 1500 && now < end + 60000) {
            int screens = stack.size();
            tick();
            now = SystemClock.uptimeMillis();
            if (busy.get() > 0 || screens != stack.size()) {
                quietSince = now;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until {@code done} holds, or fails after {@code millis}. */
    public void waitUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; screen:\n" + screen());
            }
            tick();
        }
    }

    private void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        draw();
        launchStarted();
        dropFinished();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Draws the top window as the screen would each frame, which moves draw-driven slides such as the menu's. */
    private void draw() {
        View decor = top() == null ? null : top().getWindow().getDecorView();
        if (decor == null || decor.getWidth() == 0 || decor.getHeight() == 0) {
            return;
        }
        if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
            frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        }
        decor.draw(new Canvas(frame));
    }

    @SuppressWarnings("unchecked")
    private void launchStarted() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()) && top() != null) {
                // The system's permission dialog, answered as a user who taps Allow.
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                System.out.println("(allowed: " + String.join(", ", request.requestedPermissions) + ")");
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                continue;
            }
            Class<? extends Activity> cls = null;
            if (intent.getComponent() != null) {
                try {
                    cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                } catch (ClassNotFoundException ignored) {
                }
            }
            if (cls == null) {
                System.out.println("(hands on to another app: " + intent + ")");
                continue;
            }
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            if (below != null && !below.get().isFinishing()) {
                below.pause();
            }
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            if (below != null && !below.get().isFinishing()) {
                below.stop();
            }
        }
    }

    private void dropFinished() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            stack.remove(i);
            controller.pause().stop().destroy();
            if (wasTop && !stack.isEmpty()) {
                stack.get(stack.size() - 1).restart().resume();
            }
        }
    }

    /** The windows on screen, the topmost first: the top activity's shown dialogs, then the activity. */
    public List<View> roots() {
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : dialogs()) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private List<Dialog> dialogs() {
        List<Dialog> shown = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && dialog.getWindow() != null && (!(owner instanceof Activity) || owner == top())) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    /** The view with this id name, or the one showing this text, in the topmost window that has it. */
    public View find(String target) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(target, "id", RuntimeEnvironment.getApplication().getPackageName());
        for (View root : roots()) {
            View view = id != 0 ? root.findViewById(id) : null;
            if (view == null) {
                view = findText(root, target);
            }
            if (view != null && view.isShown()) {
                return view;
            }
        }
        throw new IllegalArgumentException("nothing on screen is called or shows \"" + target + "\"");
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view as a finger would: on the view, or on the nearest parent that takes the tap. */
    public void tap(String target) {
        View view = find(target);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(500);
    }

    public void type(String target, String text) {
        ((EditText) find(target)).setText(text);
        settle(300);
    }

    /** Presses the back key: the topmost dialog gets it, else the top activity. */
    public void back() {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        List<Dialog> dialogs = dialogs();
        Window.Callback target = dialogs.isEmpty() ? top() : dialogs.get(0);
        target.dispatchKeyEvent(down);
        target.dispatchKeyEvent(up);
        settle(500);
    }

    /** What the screen holds: each window's texts (with the view's id name) and new toasts. */
    public String screen() {
        StringBuilder out = new StringBuilder();
        out.append("== ").append(top() == null ? "(no activity)" : top().getClass().getSimpleName()).append('\n');
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            out.append(i < roots.size() - 1 ? "-- dialog\n" : "-- activity\n");
            describe(roots.get(i), out);
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; shownToasts < toasts.size(); shownToasts++) {
            out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        return out.toString();
    }

    /** The dialogs that came and went since the last call, with the texts they held when they closed. */
    public String closedDialogs() {
        StringBuilder out = new StringBuilder();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (; seenDialogs < dialogs.size(); seenDialogs++) {
            Dialog dialog = dialogs.get(seenDialogs);
            if (!dialog.isShowing() && dialog.getWindow() != null) {
                out.append("-- dialog, closed since the last step\n");
                describe(dialog.getWindow().getDecorView(), out);
            }
        }
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getId() > 0 ? idName(view) : "";
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(name.isEmpty() ? "" : "[" + name + "] ")
                    .append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        } else if (!name.isEmpty() && view.hasOnClickListeners()) {
            out.append("  [").append(name).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    private static String idName(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Draws the activity and the dialogs over it into a PNG file. */
    public void screenshot(File file) throws Exception {
        tick();
        View base = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        base.draw(canvas);
        List<View> roots = roots();
        for (int i = roots.size() - 2; i >= 0; i--) {
            View dialog = roots.get(i);
            canvas.save();
            canvas.translate((bitmap.getWidth() - dialog.getWidth()) / 2f, (bitmap.getHeight() - dialog.getHeight()) / 2f);
            dialog.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
