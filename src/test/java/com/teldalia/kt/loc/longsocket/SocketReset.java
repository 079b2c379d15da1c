package com.teldalia.kt.loc.longsocket;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teldalia.kt.loc.LoveSdk;
import com.teldalia.kt.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import watchserver.WatchServer;

/**
 * Ends a test's link to the watch-server stand-in: SocketManager's queues, flags and threads are static
 * and the test classes share one JVM, so a loop, writer or delay thread left running (or a STOP bean
 * left queued) would serve, or starve, the next test's link. Also frees the app's single AsyncTask
 * executor, on which SocketService runs the loop.
 */
public final class SocketReset {

    private SocketReset() {
    }

    public static void end(WatchServer server) throws InterruptedException {
        try {
            stopLink(server);
        } finally { // the next test starts clean even when this one failed here
            SocketManager.outQ.clear();
            SocketManager.DELAY_QUEUE.clear();
            SocketManager.FACTORY_VOICE.clear();
            SocketManager.isConnected.set(false);
            SocketManager.enableConn = true;
            Utils.login_ok = false;
            Utils.is_login_state = false;
            LoveSdk.getLoveSdk().clearUserData();
        }
    }

    /** Stops the server and waits until no socket thread is left; the app's data stays. */
    public static void stopLink(WatchServer server) throws InterruptedException {
        SocketManager.enableConn = false;
        if (SocketManager.isRunning != null) SocketManager.isRunning.set(false);
        if (server != null) server.stop(); // closes its connections, so a blocked read ends
        List<Thread> left = socketThreads();
        for (long end = System.currentTimeMillis() + 20000; !left.isEmpty() && System.currentTimeMillis() < end; left = socketThreads()) {
            for (Thread t : left) t.interrupt(); // a back-off sleep or a queue wait
            if (Looper.myLooper() == Looper.getMainLooper()) shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (!left.isEmpty()) throw new AssertionError("socket threads still running: " + left);
    }

    private static List<Thread> socketThreads() {
        List<Thread> found = new ArrayList<>();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement f : e.getValue()) {
                if (f.getClassName().startsWith(SocketManager.class.getName()) || f.getClassName().equals(SocketTask.class.getName())) {
                    found.add(e.getKey());
                    break;
                }
            }
        }
        return found;
    }
}
