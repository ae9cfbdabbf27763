package com.quanenia.user006test.timetracking.tasks;

import static org.junit.Assert.*;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.AllSessions;
import com.quanenia.user006test.timetracking.ui.adapters.TaskAdapter;
import com.quanenia.user006test.timetracking.ui.fragments.TasksFragment;

import org.junit.Test;

import java.util.Collections;

/** The task lists (created by me / assigned to me), pull to refresh, offline cache. */
public class TaskListTest extends TasksHost {

    @Test
    public void listsMyTasksAndRefreshesOnPull() {
        RecyclerView list = openTasks();
        String created = texts(list);
        // The created-by-me list holds a single task.
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(created, created.contains("[Order office supplies] [Assigned to: Jelena Jovanović]"));
        assertTrue(created, created.contains("[" + string(R.string.pending) + "]"));

        ((TabLayout) menu.findViewById(R.id.tasks_tabs)).getTabAt(1).select();
        // Selecting the tab rebinds the same RecyclerView, so the list object fetched above is
        // read again.
        AppHost.settle(200);
        String assigned = texts(list);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(assigned, assigned.contains("[Prepare release notes] [Created by Petar Petrović]"));
        assertTrue(assigned, assigned.contains("[Fix login screen]") && assigned.contains("[Migrate old reports]"));

        // After the refresh, status 6 on task 1 must show as the failed label.
        serverUpdate(1, "Status", 6);
        ((TasksFragment) screen()).onRefresh();
        String failed = "[" + string(R.string.failed) + "]";
        // getChildAt(0) is the first attached row view, not an adapter position; the next line
        // confirms that this row belongs to task 1.
        assertTrue(AppHost.waitFor(() -> texts(list.getChildAt(0)).contains(failed), 5000));
        assertTrue(texts(list.getChildAt(0)).startsWith("[Prepare release notes]"));
    }

    /** A task whose start date is taken away shows no start label when its row is bound again. */
    @Test
    public void aTaskWithoutAStartShowsNoStartLabel() {
        RecyclerView list = openTasks(1);
        serverUpdate(4, "StartDate", "");
        ((TasksFragment) screen()).onRefresh();
        AppHost.settle(1000);
        View row = clickable(list, "Fix login screen");
        // The start label is formatted with 0 and the 0 is then removed, leaving only its fixed
        // words; the rebound row must not contain them.
        assertFalse(texts(row), texts(row).contains(string(R.string.since_task, 0).replace("0", "")));
    }

    /** The same adapter turned to worksheet days binds them in worksheet rows. */
    @Test
    public void switchesFromTaskRowsToWorksheetDays() {
        RecyclerView list = openTasks();
        ((TaskAdapter) list.getAdapter()).setData(Collections.singletonList(new AllSessions()), true);
        AppHost.settle(200);
        assertTrue(texts(list), texts(list).contains(string(R.string.monday)));
    }

    @Test
    public void showsTheCachedListOffline() {
        openTasks();
        offline(true);
        BottomNavigationView bar = menu.findViewById(R.id.bottom_nav_view);
        // Leaving for another tab while offline means that coming back rebuilds the list, which
        // must then come from the cache.
        bar.setSelectedItemId(R.id.testiramFragment);
        AppHost.settle(300);
        RecyclerView list = openTasks();
        assertTrue(texts(list).contains("[Order office supplies]"));

        ((TasksFragment) screen()).onRefresh();
        // toast() reads the latest toast without waiting; the offline refresh must show the
        // internet connection message.
        assertEquals(string(R.string.internet_connection), toast());
    }

    /** A task nobody is assigned to is listed among the tasks I created. */
    @Test
    public void listsATaskNobodyIsAssignedTo() {
        // Edits the test server's seeded Tasks rows before the list loads, so the task arrives
        // with no assignee field at all.
        AppHost.rows("Tasks").get(2).remove("AssignedTo"); // Order office supplies
        RecyclerView list = openTasks();
        assertTrue(texts(list), texts(list).contains("[Order office supplies]"));
    }
}
