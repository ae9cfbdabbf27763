package com.quanenia.user006test.timetracking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.google.gson.JsonObject;
import com.quanenia.user006test.timetracking.io.retrofit.ServiceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Drives the app on Robolectric the way a user does: a fresh stand-in API server per test, the
 * main looper run while network answers arrive, and activities launched as the app starts them.
 */
public final class AppHost {
    public static final String EMAIL = "marko@example.com";
    public static final String PASSWORD = "marko123";

    public static ApiServer server;

    private AppHost() {
    }

    /** Rows of a table of the stand-in server (its in-memory store). */
    @SuppressWarnings("unchecked")
    public static List<JsonObject> rows(String table) {
        try {
            // Reaches the server's private field "db" and its method "t" by name. Renaming either
            // makes this throw IllegalStateException. startServer must have run first.
            Field db = ApiServer.class.getDeclaredField("db");
            db.setAccessible(true);
            Object store = db.get(AppHost.server);
            Method t = store.getClass().getDeclaredMethod("t", String.class);
            t.setAccessible(true);
            return (List<JsonObject>) t.invoke(store, table);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts a fresh stand-in server on a free loopback port and points the app at it. */
    public static ApiServer startServer() throws Exception {
        // Stops the previous server so that each test starts from a fresh store and no port is
        // left open.
        if (server != null) server.stop();
        // Port 0 lets the OS choose a free port, so successive servers never collide.
        server = ApiServer.start(0);
        // Called after start because the URL, including its port, is only known then.
        ServiceManager.getInstance(server.url());
        return server;
    }

    /** The sticky connectivity broadcast the system sends when a receiver for it registers. */
    public static void announceNetwork() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Because the broadcast is sticky, receivers that register later still get it, together
        // with the current active NetworkInfo.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, cm.getActiveNetworkInfo()));
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        // The looper is idled before the first check, so even a timeout of 0 sees posted work run
        // once. The condition is checked before the deadline, so a result that arrives on the last
        // pass still counts.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                // The pause lets the network threads hand their answers to the main looper before
                // the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as if it had timed out.
                return false;
            }
        }
    }

    /**
     * Opens a screen from this one and leaves it again before its requests answer, then lets them
     * answer; returns the screen that was opened.
     */
    public static Fragment openAndLeave(Fragment from, int destination, Bundle args) {
        NavController nav = NavHostFragment.findNavController(from);
        nav.navigate(destination, args);
        // Runs the navigation now so the new screen is created and sends its requests before it is
        // popped.
        from.getParentFragmentManager().executePendingTransactions();
        Fragment opened = from.getParentFragmentManager().getPrimaryNavigationFragment();
        // Leaves the screen while its requests are still outstanding. settle then delivers their
        // answers to a screen that is no longer shown.
        nav.popBackStack();
        from.getParentFragmentManager().executePendingTransactions();
        settle(1000);
        return opened;
    }

    /** Runs the main looper for a while, letting requests and posted work finish. */
    public static void settle(long ms) {
        // The condition never holds, so this always runs for the full time.
        waitFor(() -> false, ms);
    }

    /** Waits for the next activity the app starts and launches it; null if none was started. */
    public static Activity next(long timeoutMs) {
        // A one-element array is used because the lambda can only capture effectively final
        // locals. getNextStartedActivity consumes the intent, so it is kept as soon as it is seen.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, timeoutMs);
        return started[0] == null ? null : launch(started[0]);
    }

    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            // Needs an explicit intent. A null component throws instead of launching.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible, as a real
            // launch does.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Types into a field and clicks a view of the given activity. */
    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Signs in through the login screen with the seeded user; returns the activity reached. */
    public static Activity signIn(Activity login) {
        type(login, R.id.login_email_edit_text, EMAIL);
        type(login, R.id.login_password_edit_text, PASSWORD);
        click(login, R.id.login_button);
        // Allows time for the login request and for the activity it starts.
        return next(15000);
    }

    /** The visible texts under a view, each in brackets, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Invisible and gone views are skipped together with everything below them.
        if (view.getVisibility() != View.VISIBLE) return;
        // Empty texts are left out. Output looks like "[a] [b] ", with a trailing space.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append('[').append(((TextView) view).getText()).append("] ");
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
    }
}
