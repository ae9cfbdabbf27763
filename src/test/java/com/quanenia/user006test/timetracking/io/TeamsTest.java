/*
 * Runs the team, member, workload and notification handlers against a fresh local server per test,
 * signed in as the default user. Workloads are percentages of open work over 37.5 hours a week per
 * member. The expected strings match rounding to the nearest whole percent. The notification test
 * then signs in as a second user to read a message the first user sent.
 */
package com.quanenia.user006test.timetracking.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.io.handlers.FirebaseTokenHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetCompanyWorkloadHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetMemberHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetMemberWorkloadPercentage;
import com.quanenia.user006test.timetracking.io.handlers.GetMembersHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetNotificationsHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetPersonTeams;
import com.quanenia.user006test.timetracking.io.handlers.GetTeamMembersHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetTeamsHandler;
import com.quanenia.user006test.timetracking.io.handlers.NotificationReadHandler;
import com.quanenia.user006test.timetracking.io.handlers.SendNotificationHandler;
import com.quanenia.user006test.timetracking.io.model.Notification;
import com.quanenia.user006test.timetracking.io.model.Person;
import com.quanenia.user006test.timetracking.io.model.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

/** Teams, members, workloads, member notifications and the device token through the handlers. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        Net.signIn();
    }

    @After
    public void tearDown() {
        AppHost.server.stop();
    }

    @Test
    public void teamsMembersAndWorkloads() {
        // Open work: Marko 8 h and Jelena 11 h of 37.5 h a week, Petar none.
        List<Team> teams = Net.call(new GetTeamsHandler());
        // The second team in list order is expected to be Warehouse, so the test depends on that
        // order.
        assertEquals(2, teams.size());
        Team warehouse = teams.get(1);
        assertEquals("Warehouse", warehouse.getName());
        assertEquals(2, warehouse.getMembers());
        // Worked: 11 open hours over two members at 37.5 hours each is 11 / 75 = 14.7 percent,
        // shown as 15%.
        assertEquals("15%", warehouse.getWorkload());
        assertEquals("Quanenia d.o.o.", warehouse.getCompanyName());
        // Worked: 8 + 11 = 19 open hours over three members, 112.5 hours, is 16.9 percent, shown
        // as 17%.
        assertEquals("17%", Net.call(new GetCompanyWorkloadHandler()));

        List<Team> mine = Net.call(new GetPersonTeams());
        // The signed-in user belongs to one team only.
        assertEquals(1, mine.size());
        assertEquals("Mobile", mine.get(0).getName());
        // Team 1 lists three people and team 2 lists two members, read through two different
        // handlers.
        assertEquals(3, Net.call(new GetTeamMembersHandler(1)).getPersonList().size());
        assertEquals(2, Net.call(new GetMembersHandler(2)).getMemberList().size());

        // Member 2 is found in team 2, while member 1, who is not in that team, gives 404 below.
        Person jelena = Net.call(new GetMemberHandler(2, 2));
        assertEquals("Jelena", jelena.getFirstName());
        assertEquals(3, jelena.getStatus());
        assertEquals("44.787197", jelena.getLatitude());
        assertEquals(2, jelena.getTasks().size());
        // Worked: 11 open hours of a 37.5 hour week is 29.3 percent, shown as 29%.
        assertEquals("29%", Net.call(new GetMemberWorkloadPercentage(2, 2)));
        // Marko is not in the Warehouse team.
        assertEquals(404, Net.error(new GetMemberHandler(1, 2)).status());
    }

    @Test
    public void notificationsAndDeviceToken() {
        // Registers a device token for the signed-in user; the result is not checked.
        Net.call(new FirebaseTokenHandler("device-token-1"));

        List<Notification> list = Net.call(new GetNotificationsHandler());
        assertEquals(2, list.size());
        // The first notification starts unread; marking it read by its id shows as read on the
        // next fetch.
        assertFalse(list.get(0).isRead());
        Net.call(new NotificationReadHandler(list.get(0).getNotificationId()));
        assertTrue(Net.call(new GetNotificationsHandler()).get(0).isRead());

        // The body MemberFragment sends.
        HashMap<String, Object> body = new HashMap<>();
        // AssignedTo names the recipient: 2 is another user and 1 is the sender.
        body.put("AssignedTo", 2);
        body.put("Content", "Call me");
        Net.call(new SendNotificationHandler(body));
        body.put("AssignedTo", 1);
        // Sending to oneself fails, and the error body carries the message text.
        assertEquals("You cannot send a notification to yourself.", Net.error(new SendNotificationHandler(body)).body());

        // Under the recipient's account the new message comes first, unread and prefixed with the
        // sender's name.
        Net.signIn("jelena@example.com", "jelena123");
        Notification received = Net.call(new GetNotificationsHandler()).get(0);
        assertEquals("Marko Marković: Call me", received.getContent());
        assertFalse(received.isRead());
    }
}
