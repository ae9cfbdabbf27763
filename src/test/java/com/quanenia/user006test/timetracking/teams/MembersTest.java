/*
 * Robolectric tests of the Teams tab. Setup signs in, opens the team list and taps the "Mobile"
 * team, so every test starts on that team's members screen. open taps a member row and waits until
 * the profile view is visible; tests then check the profile's tasks and map marker, and the quick
 * notifications that the call, message and like buttons post to the server's "Notifications"
 * table. Other tests stop the server and leave a screen before its request fails, rebind a member
 * row to check avatar loading, and check that a notification to oneself is refused.
 */
package com.quanenia.user006test.timetracking.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.fragments.MemberFragment;
import com.quanenia.user006test.timetracking.ui.fragments.MembersFragment;
import com.quanenia.user006test.timetracking.ui.fragments.TeamsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Teams tab → a team's members → a member's profile, and quick notifications to the member. */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {
    private Menu m;

    @Before
    public void openMobileTeam() throws Exception {
        m = new Menu();
        ((BottomNavigationView) m.activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.teamsFragment);
        m.at(TeamsFragment.class);
        RecyclerView teams = m.list(R.id.teamsRV, 1);
        // The team list must include Mobile; if it doesn't, the failure message lists every
        // visible text.
        assertTrue(Menu.texts(teams), Menu.texts(teams).contains("Mobile"));
        m.tapRow(teams, Menu.row(teams, "Mobile"), 0);
        m.at(MembersFragment.class);
        assertEquals("Mobile", m.activity.getSupportActionBar().getTitle());
    }

    private MemberFragment open(String name) {
        // The team has three members, and row lookups need all of them bound and laid out.
        RecyclerView members = m.list(R.id.employeeRV, 3);
        m.tapRow(members, Menu.row(members, name), 0);
        MemberFragment member = m.at(MemberFragment.class);
        // A visible profile means its data has loaded; the wait's result is not checked, so a
        // timeout shows up in later assertions.
        AppHost.waitFor(() -> member.requireView().getVisibility() == android.view.View.VISIBLE, 10000);
        return member;
    }

    @Test
    public void memberProfileAndNotification() throws Exception {
        MemberFragment member = open("Jelena");
        assertEquals("Jelena Jovanović", m.activity.getSupportActionBar().getTitle());
        String shown = Menu.texts(member.requireView());
        // Both the member's task title and a progress percentage must appear.
        assertTrue(shown, shown.contains("Order office supplies") && shown.contains("%"));
        assertEquals(2, ((RecyclerView) member.requireView().findViewById(R.id.tasksRv)).getAdapter().getItemCount());
        // A one-element array lets the lambda store the map, since a local captured by a lambda
        // cannot be reassigned.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) member.requireView().findViewById(R.id.map)).getMapAsync(g -> map[0] = g);
        // Read straight after getMapAsync, so the callback must already have run; the first marker
        // sits at the member's stored location.
        assertEquals(new LatLng(44.787197, 20.457273), map[0].getMarkers().get(0).getPosition());

        // New notifications are appended, so indices before and before + 1 hold the two this test
        // sends.
        int before = Menu.rows("Notifications").size();
        member.requireView().findViewById(R.id.callIV).performClick();
        // The call button sends "Call me" to the member (UserId 2), prefixed with the sender's
        // full name.
        assertTrue(AppHost.waitFor(() -> "Sent".equals(ShadowToast.getTextOfLatestToast()), 5000));
        JsonObject sent = Menu.rows("Notifications").get(before);
        assertEquals(2, sent.get("UserId").getAsInt());
        assertEquals("Marko Marković: Call me", sent.get("Content").getAsString());

        // Message opens a dialog with a text field; its send button posts the typed text with the
        // same name prefix.
        member.requireView().findViewById(R.id.messageTV).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message_et)).setText("Running late");
        dialog.findViewById(R.id.send_btn).performClick();
        // Waits until the dialog has closed and a second notification is stored.
        assertTrue(AppHost.waitFor(() -> !dialog.isShowing() && Menu.rows("Notifications").size() == before + 2, 5000));
        assertEquals("Marko Marković: Running late", Menu.rows("Notifications").get(before + 1).get("Content").getAsString());
    }

    /** Leaving a team's members before their request fails is harmless. */
    @Test
    public void leavingBeforeTheMembersFail() {
        MembersFragment members = m.at(MembersFragment.class);
        AppHost.server.stop();
        Bundle args = new Bundle();
        args.putInt("teamId", 1);
        // teamId 1 opens the members screen again; its request fails only after it has been left,
        // and the original members screen must be shown.
        AppHost.openAndLeave(members, R.id.membersFragment, args);
        assertTrue(m.fragment() == members);
    }

    /** Leaving a member's profile before a notification fails to go out is harmless. */
    @Test
    public void leavingBeforeTheNotificationFails() {
        MemberFragment member = open("Jelena");
        AppHost.server.stop();
        member.requireView().findViewById(R.id.callIV).performClick();
        // Going back and running the pending transactions removes the profile before the failed
        // call returns; settle then lets the failure arrive.
        NavHostFragment.findNavController(member).popBackStack();
        member.getParentFragmentManager().executePendingTransactions();
        AppHost.settle(1000);
        assertTrue(m.fragment() instanceof MembersFragment);
    }

    /** A row bound to a member without a photo while another member's photo decodes keeps the placeholder. */
    @Test
    public void aReboundRowKeepsItsOwnAvatar() throws Exception {
        Menu.rows("Users").get(2).addProperty("Avatar", ""); // Petar
        // Going back and reopening the team reloads the members, so the emptied avatar is picked
        // up.
        m.activity.onBackPressed();
        m.at(TeamsFragment.class);
        RecyclerView teams = m.list(R.id.teamsRV, 1);
        m.tapRow(teams, Menu.row(teams, "Mobile"), 0);
        m.at(MembersFragment.class);
        RecyclerView members = m.list(R.id.employeeRV, 3);
        int jelena = Menu.row(members, "Jelena"), petar = Menu.row(members, "Petar");
        RecyclerView.ViewHolder holder = members.findViewHolderForAdapterPosition(jelena);
        // Binding the same holder first to a member with a photo and then to one without mimics
        // recycling while the first photo is still decoding.
        members.getAdapter().bindViewHolder(holder, jelena);
        members.getAdapter().bindViewHolder(holder, petar);
        // Lets the first decode finish; the row must still show the placeholder, compared bitmap
        // to bitmap with the user drawable.
        AppHost.settle(500);
        ImageView avatar = holder.itemView.findViewById(R.id.avatar);
        assertTrue("the no-photo placeholder", ((BitmapDrawable) avatar.getDrawable()).getBitmap().sameAs(((BitmapDrawable) ContextCompat
                .getDrawable(avatar.getContext(), R.drawable.user)).getBitmap()));
    }

    @Test
    public void cannotNotifyYourself() throws Exception {
        MemberFragment me = open("Marko");
        int before = Menu.rows("Notifications").size();
        // Like on one's own profile fails with a toast; the settle catches a late request before
        // checking that no row was added.
        me.requireView().findViewById(R.id.likeIV).performClick();
        assertEquals("The notification could not be sent.", m.toast());
        AppHost.settle(500);
        assertEquals(before, Menu.rows("Notifications").size());
    }
}
