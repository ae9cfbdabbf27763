/*
 * Checks the notification list opened from the menu's bell against the server AppHost starts
 * before each test. openBell taps the bell, takes the next started screen, waits until its live
 * data holds the fetched list, then lets the main looper settle so the rows are laid out. The
 * first test marks the top row read through its long-press popup and checks both the server row
 * and the stored unread counter. It then signs in a second account in the same process and expects
 * the empty view and no toast. The second test opens the list with the network down and checks
 * that the progress dialog is gone.
 */
package com.quanenia.user006test.timetracking.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;
import com.quanenia.user006test.timetracking.ui.activities.NotificationsActivity;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The bell opens the list; "read" marks one read on the server and stores the unread count. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void server() throws Exception {
        AppHost.startServer();
    }

    @Test
    public void markOneReadThenAnotherUserSeesTheEmptyList() throws Exception {
        MenuActivity menu = Shell.signIn(AppHost.EMAIL, AppHost.PASSWORD);
        Activity list = openBell(menu);
        RecyclerView rv = list.findViewById(R.id.notifications_tv);
        // The signed-in account is expected to have exactly two notifications waiting on the
        // server.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertTrue(Shell.texts(rv).contains("assigned you the task \"Prepare release notes\""));

        // The view holder at position 0 exists only because openBell let the RecyclerView lay out
        // its rows.
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is never tapped as a real window here, so the test calls its item listener
        // directly with the "read" item, as a tap would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.read));
        // Marking a notification read reaches the server asynchronously, so this polls for up to
        // 5000 ms. Shell.serverNotificationRead reads the IsRead field of the server's row with
        // NotificationId 1, which assumes row 0 is that notification.
        assertTrue(AppHost.waitFor(() -> Shell.serverNotificationRead(1), 5000));
        // The counter in SharedPref reaches 0 only after the app hears back from the server, so it
        // is polled as well.
        assertTrue(AppHost.waitFor(() -> SharedPref.getNotificationCounter(list) == 0, 5000));

        list.finish();
        // the same process, another user: nothing they picked is sent for them
        ShadowToast.reset();
        MenuActivity other = Shell.signIn("petar@example.com", "petar123");
        Activity empty = openBell(other);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_list).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.notifications_tv).getVisibility());
        // A null toast means neither the second sign-in nor loading their list reported anything.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** Offline the list fetches nothing and closes its progress dialog. */
    @Test
    public void offlineListClosesProgress() {
        // Shell.network(false) clears the active network and sends the connectivity broadcast
        // before the screen is built.
        Shell.network(false);
        ActivityController<NotificationsActivity> screen = Robolectric.buildActivity(NotificationsActivity.class).setup();
        // The dialog state is read before destroy, because tearing the screen down could dismiss
        // the dialog and hide the result.
        boolean showing = ShadowDialog.getLatestDialog().isShowing();
        screen.destroy(); // its observer of the shared read action goes with it
        // The assertion comes after destroy, so the screen is torn down even when the assertion
        // fails.
        assertFalse("progress dialog closes", showing);
    }

    private static Activity openBell(MenuActivity menu) {
        AppHost.click(menu, R.id.notification_cl);
        NotificationsActivity screen = (NotificationsActivity) AppHost.next(5000);
        // A non-null value means the fetch has answered, so the list has data before the rows are
        // read.
        AppHost.waitFor(() -> screen.notificationMutableLiveData.getValue() != null, 5000);
        // 300 ms of settling lets the RecyclerView bind and lay out the rows the adapter now
        // reports.
        AppHost.settle(300);
        return screen;
    }
}
