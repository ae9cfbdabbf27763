/*
 * Shows the signed-in person's teams through data binding: the layout observes
 * teamMutableLiveData, and the teamsList binding adapter builds a TeamsAdapter for each list it
 * receives. Loading is driven by a connectivity broadcast receiver that lives only between
 * onResume and onPause. A connected state fetches the teams once, and any other state hides the
 * dialog and shows a toast. Picking a team either returns it to the previous screen, when the
 * fragment was opened from task creation, or opens that team's members.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.databinding.FragmentTeamsBinding;
import com.quanenia.user006test.timetracking.io.handlers.GetPersonTeams;
import com.quanenia.user006test.timetracking.io.model.Team;
import com.quanenia.user006test.timetracking.ui.adapters.TeamsAdapter;
import com.quanenia.user006test.timetracking.util.ViewUtil;

import java.util.List;

public class TeamsFragment extends Fragment {

    /**
     * Observed by the layout through the binding. Its value is never cleared, so once it holds a
     * non-empty list no further fetch is made.
     */
    public MutableLiveData<List<Team>> teamMutableLiveData = new MutableLiveData<>();

    /**
     * Static so the static binding adapter can read it. The flag is shared by every instance, set
     * from each new instance's arguments and cleared after the first team is picked.
     */
    private static boolean isFromCreateTask;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments mean a plain browse, where a click opens the team's members.
        isFromCreateTask = getArguments() != null && getArguments().getBoolean("isFromCreateTask");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed on every pause, so broadcasts are handled only
        // while the fragment is resumed.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        requireActivity().registerReceiver(networkChangeReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        requireActivity().unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentTeamsBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_teams, container, false);
        Typeface typeface = Typeface.createFromAsset(requireContext().getAssets(), "fonts/GOTHIC.TTF");
        binding.noTeamsTextView.setTypeface(typeface);
        binding.taskListEmptyTextView.setTypeface(typeface);
        binding.setFragment(this);
        // Without a lifecycle owner the binding does not observe the LiveData, and the list would
        // never update.
        binding.setLifecycleOwner(this);
        return binding.getRoot();
    }

    private void getTeams(){
        // Teams already loaded mean later connectivity broadcasts do not fetch again.
        if (teamMutableLiveData.getValue()!= null && teamMutableLiveData.getValue().size()>0) return;
        ViewUtil.showProgressDialog(requireContext());
        GetPersonTeams getPersonTeams = new GetPersonTeams();
        getPersonTeams.setOnCompleteListener(teams -> {
            // A null result keeps the old value, but the dialog is hidden either way.
            if (teams!=null)
               teamMutableLiveData.setValue(teams);
            ViewUtil.hideProgressDialog();
        });
        getPersonTeams.setOnErrorListener(apiError -> {
            if (!isAdded()) return;
            Toast.makeText(requireContext(), apiError.body().equals("")?apiError.message():apiError.body(), Toast.LENGTH_SHORT).show();
            ViewUtil.hideProgressDialog();
        });
        getPersonTeams.execute();
    }

    @BindingAdapter(value = "teamsList")
    public static void setAdapter(RecyclerView recyclerView, List<Team> list) {
        NavController controller = NavHostFragment.findNavController(FragmentManager.findFragment(recyclerView));
        TeamsAdapter adapter = new TeamsAdapter(list);
        adapter.setOnTeamClickListener(team -> {
            // Returns the team under "team" to the previous entry and pops; with no previous entry
            // it still pops.
            if (isFromCreateTask) {
                isFromCreateTask = false;
                if (controller.getPreviousBackStackEntry() != null) {
                    controller.getPreviousBackStackEntry().getSavedStateHandle().set("team", team);
                }
                controller.popBackStack();
            } else {
                // The members screen receives the team's id, name and color under "teamId",
                // "teamName" and "teamColor".
                Bundle bundle = new Bundle();
                bundle.putInt("teamId", team.getId());
                bundle.putString("teamName", team.getName());
                bundle.putString("teamColor", team.getColor());
                controller.navigate(R.id.action_teamsFragment_to_membersFragment, bundle);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    private final BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            NetworkInfo info = null;
            if (extras != null) {
                // A missing "networkInfo" extra or a null info counts as not connected and takes
                // the toast branch.
                info = extras.getParcelable("networkInfo");
            }
            NetworkInfo.State state = info != null ? info.getState() : null;
            if (state == NetworkInfo.State.CONNECTED) {
                getTeams();
            } else {
                ViewUtil.hideProgressDialog();
                Toast.makeText(context, getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
