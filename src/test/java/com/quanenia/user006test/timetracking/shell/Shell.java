package com.quanenia.user006test.timetracking.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.MainActivity;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Shared steps of the main-shell tests: sign in to the menu, move around it, read what shows. */
final class Shell {
    /**
     * Static helpers only; this class is never instantiated.
     */
    private Shell() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs in on the login screen (network up) and returns the menu it opens. */
    static MenuActivity signIn(String email, String password) {
        // Sign-in needs the network reported up, and it is set before the login screen is built.
        network(true);
        Activity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.type(login, R.id.login_email_edit_text, email);
        AppHost.type(login, R.id.login_password_edit_text, password);
        AppHost.click(login, R.id.login_button);
        MenuActivity menu = (MenuActivity) AppHost.next(30000);
        AppHost.settle(300);
        // the first run's tutorial video is not part of these jobs
        while (shadowOf(app()).getNextStartedActivity() != null) ;
        return menu;
    }

    /** The device's network as the system reports it: active network and the sticky broadcast. */
    static void network(boolean up) {
        // Both the active network and the sticky CONNECTIVITY_ACTION broadcast are set, so code
        // that queries and code that listens agree. When the network is down, the active network
        // is null, as Android reports with no connection.
        NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(up ? info : null);
        app().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // Gives receivers of the broadcast time to run.
        AppHost.settle(100);
    }

    /** Picks a drawer item the way a tap does. */
    static Fragment drawer(MenuActivity menu, int item) {
        NavigationView drawer = menu.findViewById(R.id.nav_view);
        // performIdentifierAction fires the same selection listener as a tap. The 800 ms covers
        // the navigation and the fragment transaction.
        drawer.getMenu().performIdentifierAction(item, 0);
        AppHost.settle(800);
        return fragment(menu);
    }

    static NavController nav(MenuActivity menu) {
        return Navigation.findNavController(menu, R.id.nav_host_fragment);
    }

    static Fragment fragment(MenuActivity menu) {
        NavHostFragment host = (NavHostFragment) menu.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // The NavHost's primary navigation fragment is the destination currently shown.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The visible texts under a view, each in brackets. */
    static String texts(View view) {
        return AppHost.texts(view);
    }

    /** GET from the stand-in server with the token the app stored; the body as text. */
    static String get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server.url() + path).openConnection();
        // The stored token already carries its "Bearer " prefix, so it is sent as is.
        c.setRequestProperty("Authorization", SharedPref.getToken(app()));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A row as the stand-in server stores it. */
    static JsonObject serverRow(String table, String idKey, long id) {
        try {
            // The server's private db field and its find(table, idKey, id) are reached by name.
            // Renaming either one fails only at run time.
            Field db = AppHost.server.getClass().getDeclaredField("db");
            db.setAccessible(true);
            Object store = db.get(AppHost.server);
            Method find = store.getClass().getDeclaredMethod("find", String.class, String.class, long.class);
            find.setAccessible(true);
            return (JsonObject) find.invoke(store, table, idKey, id);
        } catch (ReflectiveOperationException e) {
            // Failures are rethrown unchecked so the helpers can be called inside waitFor lambdas.
            throw new IllegalStateException(e);
        }
    }

    static boolean serverNotificationRead(long id) {
        return serverRow("Notifications", "NotificationId", id).get("IsRead").getAsBoolean();
    }
}
