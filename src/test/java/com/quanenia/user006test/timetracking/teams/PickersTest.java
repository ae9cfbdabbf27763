/*
 * Robolectric tests of the pickers a new task opens. Setup signs in, switches to the Tasks tab and
 * opens the create form. The team row opens TeamsFragment, the assignee row opens TeamFragment as
 * a person list with a search field, and navigating to TeamFragment with no arguments shows it as
 * a team list. Each pick returns a value to the form, checked by the text the form then shows.
 */
package com.quanenia.user006test.timetracking.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.fragments.TaskDetailFragment;
import com.quanenia.user006test.timetracking.ui.fragments.TasksFragment;
import com.quanenia.user006test.timetracking.ui.fragments.TeamFragment;
import com.quanenia.user006test.timetracking.ui.fragments.TeamsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pickers a new task uses (team, assignee); currency, category and day-off run in Trips/DaysOff tests. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private Menu m;
    private TaskDetailFragment task;

    @Before
    public void newTask() throws Exception {
        m = new Menu();
        ((BottomNavigationView) m.activity.findViewById(R.id.bottom_nav_view)).setSelectedItemId(R.id.tasksFragment);
        m.at(TasksFragment.class);
        m.menuItem(R.id.create_new);
        task = m.at(TaskDetailFragment.class);
    }

    /**
     * Reads a text view on whichever screen is shown at call time.
     */
    private String shown(int id) {
        return ((TextView) m.fragment().requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void teamThenAssigneeFromTheTeam() {
        task.requireView().findViewById(R.id.team_linear_layout).performClick();
        m.at(TeamsFragment.class);
        RecyclerView teams = m.list(R.id.teamsRV, 2);
        m.tapRow(teams, Menu.row(teams, "Mobile"), 0);
        m.at(TaskDetailFragment.class);
        assertEquals("Mobile", shown(R.id.team_text_view));

        m.fragment().requireView().findViewById(R.id.assign_to_linear_layout).performClick();
        m.at(TeamFragment.class);
        RecyclerView people = m.list(R.id.team_recycler_view, 2);
        // The chosen team's two members are listed, the signed-in user first and marked "(me)".
        assertEquals("Marko Marković (me)", shown(R.id.name_text_view));
        assertEquals(2, people.getAdapter().getItemCount());
        // Done with nothing selected is refused with a toast, and the picker stays open.
        m.menuItem(R.id.done);
        assertEquals("Select a person.", m.toast());
        ((EditText) m.fragment().requireView().findViewById(R.id.search_edit_text)).setText("pet");
        people = m.list(R.id.team_recycler_view, 1);
        assertEquals(1, people.getAdapter().getItemCount());
        // Position 0 is the only row left after filtering.
        m.tapRow(people, 0, R.id.team_linear_layout);
        m.menuItem(R.id.done);
        m.at(TaskDetailFragment.class);
        assertEquals("Petar Petrović", shown(R.id.assign_to_text_view));
    }

    /** Leaving the assignee picker before its member request fails is harmless. */
    @Test
    public void leavingBeforeTheMembersFail() {
        AppHost.server.stop();
        Bundle args = new Bundle();
        args.putBoolean("is_assign_to", true);
        args.putInt("team_id", 1);
        // is_assign_to and team_id open the person list for team 1; its request fails only after
        // openAndLeave has returned to the task form.
        AppHost.openAndLeave(task, R.id.action_descriptionActivity_to_teamFragment, args);
        assertTrue(m.fragment() instanceof TaskDetailFragment);
    }

    /** The picker's team mode (no flags) has no caller in the app; opened from a new task it returns the team. */
    @Test
    public void teamModeReturnsTheTeam() {
        // With no arguments the picker lists teams instead of people and hides the search row.
        NavHostFragment.findNavController(task).navigate(R.id.action_descriptionActivity_to_teamFragment);
        m.at(TeamFragment.class);
        RecyclerView teams = m.list(R.id.team_recycler_view, 2);
        assertEquals(View.GONE, m.fragment().requireView().findViewById(R.id.search_linear_layout).getVisibility());
        m.menuItem(R.id.done);
        assertEquals("Select a team.", m.toast());
        m.tapRow(teams, Menu.row(teams, "Warehouse"), R.id.team_linear_layout);
        m.menuItem(R.id.done);
        m.at(TaskDetailFragment.class);
        assertEquals("Warehouse", shown(R.id.team_text_view));
    }
}
