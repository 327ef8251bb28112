package com.tortetec;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.tortetec.entity.User;
import com.tortetec.online.App;
import com.tortetec.online.SystemEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Runs the app on Robolectric against the shop server stand-in, started once on a free port of
 * this machine; each test begins from the server's seed and with the stand-ins unpaid/cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected static ShopServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The server is started once per JVM and shared by every test.
        if (server == null) {
            server = ShopServer.start(0);
            // This is published as the shop.server system property before any screen launches.
            System.setProperty("shop.server", server.host());
        }
        // Each test starts from the seeded data, whatever the previous test changed.
        server.db.reset();
        // The payment, location, address, login and scan test hooks go back to their defaults,
        // with the payment error code at -2, so no setting carries over to the next test.
        com.unionpay.uppay.PayActivity.setPayResult(null);
        com.tencent.mm.sdk.openapi.WXAPIFactory.setPayErrCode(-2);
        com.alipay.sdk.app.PayTask.setResultStatus(null);
        com.baidu.location.LocationClient.setTestLocation(null);
        com.baidu.mapapi.search.geocode.GeoCoder.setTestAddress(null, null, null, null);
        cn.sharesdk.framework.Platform.setTestUser(null, null, null);
        com.nightfarmer.zxing.ScanActivity.setScanText(null);
    }

    @After
    public void closeScreens() throws Exception {
        // an answer still on its way belongs to this test, not to the next one
        RequestQueue queue = requests();
        if (queue != null) {
            queue.cancelAll(request -> true);
        }
        // Every screen this test started is taken down. Errors from screens that already finished
        // are ignored.
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
    }

    /** The app's request queue, or null before its first request. */
    protected static RequestQueue requests() throws Exception {
        // This is the private static field queue of VolleyUtils, read by reflection; being static,
        // it is read with get(null).
        java.lang.reflect.Field queue = com.tortetec.volley.VolleyUtils.class.getDeclaredField("queue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(null);
    }

    /** Logs in the seeded member 1 as a saved session, the way the login screen leaves it. */
    protected User loginMember() {
        // A JSON round trip turns the server's record into the app's User type.
        User user = new Gson().fromJson(new Gson().toJson(server.db.find("members", "memberId", "1")), User.class);
        SystemEnv.saveUser(user);
        SystemEnv.setFirstRun(false);
        App.getInstance().login(user);
        return user;
    }

    /** A record for the server's state, from alternating keys and values. */
    protected static Map<String, Object> rec(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Keys must be Strings, and an odd-length list throws ArrayIndexOutOfBoundsException at
        // the last key.
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent());
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return start(cls, intent).get();
    }

    /** The screen started as the system would, with its controller for the test to pause and resume. */
    protected <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        // The class is set explicitly, so an intent from getNextStartedActivity or a bare one
        // names the screen.
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls);
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        // The controller is recorded before setup, so it is torn down even if setup throws.
        started.add(c);
        c.setup();
        idle();
        return c;
    }

    /** The screen that the given one started last, started as the system would. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails the test when no screen was started.
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
        return open(next);
    }

    /** The screen that the intent names, started as the system would. */
    protected Activity open(Intent intent) {
        try {
            return launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result the called screen set back to its caller. */
    protected static void returnTo(Activity caller, Activity called) {
        // The result code and data are read from the called screen as it left them.
        shadowOf(caller).receiveResult(called.getIntent(), shadowOf(called).getResultCode(), shadowOf(called).getResultIntent());
        idle();
    }

    /** Runs the main looper until the condition holds (server answers arrive on other threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // There is a 15 s budget, polled every 20 ms; the condition is checked after each idle.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Like waitFor, with the looper's clock running on too (the lists load after a delay). */
    protected static void settle(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            // Each poll advances the looper's clock by 100 ms, so a load delayed by 500 ms runs
            // within five polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the screens post with a delay (their lists load 500 ms after a request). */
    protected static void later() {
        // 600 ms covers the screens' 500 ms delay with some room.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The view showing the text, under root, or null. */
    protected static View withText(View root, String text) {
        // The match is on the whole text, returning the first hit in depth-first order.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** The texts that a person sees on the view, in order. */
    public static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, and empty texts are skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(visibleTexts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
