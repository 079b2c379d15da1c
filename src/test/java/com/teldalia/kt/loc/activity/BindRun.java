package com.teldalia.kt.loc.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.loc.longsocket.SocketManager;
import com.teldalia.kt.loc.longsocket.SocketReset;
import com.teldalia.kt.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import watchserver.WatchServer;

/** The app's SocketManager logged in to the watch-server stand-in, for the bind and contacts screen tests. */
class BindRun {
    final WatchServer server;
    private Thread loop;
    private SocketManager sm;

    BindRun() throws Exception {
        server = WatchServer.start(0, "stubs/watch-server/watch-data.json");
    }

    /** Logs the account in (the data file's parent has two watches, grandma none). */
    BindRun login(String user, String password, int watches) throws Exception {
        logout();
        Context ctx = RuntimeEnvironment.getApplication();
        Utils.mContext = ctx;
        server.desKey = Utils.get3DesCode();
        Utils.setSharedPreferencesAll(ctx, new String[]{user, password},
                new String[]{"key_nameex", "socket_pass"}, SocketManager.loginMethod);
        final int sent = server.received.size();
        sm = new SocketManager(ctx, null, "127.0.0.1", server.port(), "", "");
        loop = new Thread(sm::loop);
        loop.setUncaughtExceptionHandler((t, e) -> { });
        loop.start();
        waitFor("logged in", () -> SocketManager.isConnected.get() && LoveSdk.getLoveSdk().getWearers().size() == watches
                && sentSince(sent, "Q_WEARER"));
        return this;
    }

    void logout() throws Exception {
        if (loop == null) return;
        SocketManager.enableConn = false;
        java.lang.reflect.Method stop = SocketManager.class.getDeclaredMethod("stop");
        stop.setAccessible(true);
        stop.invoke(sm); // closes the socket, so the read loop ends
        SocketReset.end(null);
        loop = null;
    }

    void stop() throws Exception {
        logout();
        server.stop();
    }

    /** Runs the main looper (broadcasts, toasts) until the condition holds. */
    static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, done.getAsBoolean());
    }

    private boolean sentSince(int from, String cmd) {
        synchronized (server.received) {
            for (int i = from; i < server.received.size(); i++) if (server.received.get(i).startsWith(cmd)) return true;
        }
        return false;
    }

    /**
     * The parent's second phone, speaking the frame protocol directly (the app's SocketManager is one
     * per process): logs in, sends each request and reads its reply.
     */
    void asParent(String... requests) throws Exception {
        try (java.net.Socket s = new java.net.Socket("127.0.0.1", server.port())) {
            java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
            java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
            java.util.List<String> frames = new java.util.ArrayList<>();
            frames.add("REQ&1&1.0.2&parent_babyband&123456&android|1|kt&zh&c&t&0");
            frames.addAll(java.util.Arrays.asList(requests));
            for (String f : frames) {
                byte[] t = f.getBytes(java.nio.charset.StandardCharsets.UTF_8);
                out.writeInt(t.length);
                out.writeInt(0);
                out.write(t);
                out.flush();
                byte[] r = new byte[in.readInt()];
                int pl = in.readInt();
                in.readFully(r);
                in.skipNBytes(pl);
            }
        }
    }

    /** The last frame the app sent whose command is cmd, or null. */
    String sent(String cmd) {
        synchronized (server.received) {
            for (int i = server.received.size() - 1; i >= 0; i--) {
                if (server.received.get(i).startsWith(cmd + "&")) return server.received.get(i);
            }
        }
        return null;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        return c.setup().get();
    }

    static boolean hasStarted() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    /** The activity the app started last (null when none), consumed. */
    static Intent started() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The contact list's rows (the adapter behind the footer). */
    static SettingCTTSActivity.NewFamilyNumAdapter rows(SettingCTTSActivity a) {
        android.widget.ListView lv = a.findViewById(com.teldalia.kt.loc.R.id.familynum_lists);
        return (SettingCTTSActivity.NewFamilyNumAdapter) ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    static java.util.List<String> names(SettingCTTSActivity a) {
        java.util.List<String> l = new java.util.ArrayList<>();
        for (com.teldalia.kt.loc.data.NewFamilyNumData d : rows(a).mNewFamilyList) l.add(d.name);
        return l;
    }

    /** Opens the contact list of the parent's first watch and waits for its rows. */
    static SettingCTTSActivity contacts(int rows) throws InterruptedException {
        SettingCTTSActivity a = open(SettingCTTSActivity.class, new Intent().putExtra("imei", "868120000001234"));
        waitFor("contact rows", () -> rows(a).getCount() == rows);
        return a;
    }

    /** Taps a row and, in the dialog it opens, the action with that id. */
    static void rowAction(SettingCTTSActivity a, String name, int action) {
        android.widget.ListView lv = a.findViewById(com.teldalia.kt.loc.R.id.familynum_lists);
        lv.performItemClick(null, names(a).indexOf(name), 0);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(action).performClick();
    }

    /** The OK button of the dialog showing now. */
    static void dialogOk() {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(com.teldalia.kt.R.id.btn_ok).performClick();
    }

    /** What ActivityTaskUtil.isTopActivity reads: the activity on top of the task. */
    static void setTop(Activity a) {
        android.app.ActivityManager am = (android.app.ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        android.app.ActivityManager.RunningTaskInfo t = new android.app.ActivityManager.RunningTaskInfo();
        t.topActivity = a.getComponentName();
        shadowOf(am).setTasks(java.util.Collections.singletonList(t));
    }

    static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? "" : t.toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
