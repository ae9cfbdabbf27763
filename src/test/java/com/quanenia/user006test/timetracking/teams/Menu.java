package com.quanenia.user006test.timetracking.teams;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.MainActivity;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;


/** Signs in through the login screen and drives MenuActivity's screens as a user does. */
final class Menu {
    final MenuActivity activity;

    Menu() throws Exception {
        AppHost.startServer();
        // setup() takes the login screen through create, start and resume before signing in.
        Activity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity = (MenuActivity) AppHost.signIn(login);
        AppHost.settle(500);
        // Screens load when a connected network is announced, so this must follow sign-in.
        online();
    }

    /** The system's sticky connectivity broadcast (screens load on "connected"). */
    static void online() {
        AppHost.announceNetwork();
    }

    /** Rows of a table of the stand-in server (its in-memory store). */
    static List<JsonObject> rows(String table) {
        return AppHost.rows(table);
    }

    /** Opens a drawer item. */
    Menu drawer(int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        return this;
    }

    Fragment fragment() {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The nav host's primary navigation fragment is the screen currently shown.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Waits until the shown screen is of this type. */
    <T extends Fragment> T at(Class<T> type) {
        // A view is also required, because callers call requireView on the result straight away.
        AppHost.waitFor(() -> type.isInstance(fragment()) && fragment().getView() != null, 10000);
        return type.cast(fragment());
    }

    /** Waits until the list has rows; returns the list. */
    RecyclerView list(int id, int rows) {
        AppHost.waitFor(() -> {
            RecyclerView r = fragment().requireView().findViewById(id);
            // Asking for 0 rows needs no laid-out child. Any other count needs at least one child,
            // so row() and tapRow find view holders.
            return r != null && r.getAdapter() != null && r.getAdapter().getItemCount() >= rows && r.getChildCount() >= Math.min(rows, 1);
        }, 10000);
        RecyclerView r = fragment().requireView().findViewById(id);
        // Measures and lays out a 1080×1920 area so rows that fit get child views. Rows beyond
        // that height have none.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 1920);
        return r;
    }

    /** Position of the first row showing this text. */
    static int row(RecyclerView list, String text) {
        // Only attached children are searched, so a row laid out past the area is reported as
        // missing.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAdapterPosition(list.getChildAt(i));
        throw new AssertionError(text + " not in " + texts(list));
    }

    /** Taps the row at the position (its own click target, or the row view). */
    void tapRow(RecyclerView list, int position, int targetId) {
        // Requires the row to be laid out; otherwise there is no holder for this position.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        View target = targetId != 0 ? row.findViewById(targetId) : row;
        target.performClick();
        AppHost.settle(200);
    }

    void menuItem(int id) {
        shadowOf(activity).clickMenuItem(id);
        AppHost.settle(200);
    }

    /** A finger held on the view past the long-press time, then lifted. */
    static void longPress(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advances the main looper past the long-press timeout, plus 200 ms, so the pending
        // long-press fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        // Keeps the same down time as the press, so both events form one gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        AppHost.settle(300);
    }

    /** Presses the positive button of the confirm dialog on screen. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive_btn).performClick();
        AppHost.settle(300);
    }

    /** The toast shown since the last call (null if none). */
    String toast() {
        AppHost.settle(300);
        String text = ShadowToast.getTextOfLatestToast();
        // Cleared so the next call does not return the same toast again.
        ShadowToast.reset();
        return text;
    }

    /** Visible texts of a view tree, in order. */
    static String texts(View view) {
        return AppHost.texts(view);
    }
}
