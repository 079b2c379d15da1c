package com.teldalia.kt;

import android.content.Context;

import com.teldalia.kt.utils.PreferenceUtil;
import com.teldalia.kt.utils.Utils;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;

/**
 * What the tests of the app's HTTP calls share: the HTTP stand-in (stubs/http-server) serves the class, the
 * app's settings point at it (its HTTP base, the story content's host), and answers are awaited on the main looper.
 */
public abstract class HttpCase {
    protected static int port;
    protected final Context ctx = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        port = AppHost.startHttp();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        AppHost.stopHttp();
        OkHttpUtils.mapHost("api.ximalaya.com", null);
    }

    @Before
    public void pointAtServer() {
        Utils.mContext = ctx;
        PreferenceUtil.setUrl2(ctx, "http://localhost:" + port + "/");
        Utils.getHostStr(ctx);
        OkHttpUtils.mapHost("api.ximalaya.com", "localhost:" + port);
    }

    /** Waits up to ten seconds for box[0] to be set; an exception there fails the test. */
    protected static Object await(Object[] box) {
        for (long end = System.currentTimeMillis() + 10000; box[0] == null && System.currentTimeMillis() < end; ) {
            idle();
        }
        if (box[0] instanceof Exception) {
            throw new AssertionError(box[0]);
        }
        assertNotNull("no answer", box[0]);
        return box[0];
    }

    /** Lets the main looper run what the HTTP threads posted to it. */
    protected static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
