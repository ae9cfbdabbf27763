/*
 * Lists a team's members and opens a member's detail screen on tap. While resumed it listens for
 * connectivity broadcasts, and the first CONNECTED one after each resume calls getEmployees, which
 * fetches the team's members and posts them to the members LiveData unless a non-empty list is
 * already held. The layout binds that list to the static setAdapter adapter, which builds a
 * MemberAdapter whose clicks navigate with memberId, teamId and teamColor. Team id and colour are
 * static fields so that static adapter can read them.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.databinding.FragmentMembersBinding;
import com.quanenia.user006test.timetracking.io.handlers.GetMembersHandler;
import com.quanenia.user006test.timetracking.io.model.Person;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;
import com.quanenia.user006test.timetracking.ui.adapters.MemberAdapter;
import com.quanenia.user006test.timetracking.util.ViewUtil;

import java.util.List;

public class MembersFragment extends Fragment {

    /**
     * Reset to false on each resume and set true after the first connected broadcast, so further
     * broadcasts in the same resume are ignored.
     */
    private boolean membersLoaded;
    private final BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (membersLoaded) {
                return;
            }
            Bundle info = intent.getExtras();
            NetworkInfo networkInfo = null;
            if (info != null) {
                networkInfo = info.getParcelable("networkInfo");
            }
            // Registering for CONNECTIVITY_ACTION delivers the last sticky broadcast at once, so
            // this check runs right after onResume. A missing networkInfo yields null, which never
            // equals CONNECTED and falls into the else branch.
            if ((networkInfo != null ? networkInfo.getState() : null) == NetworkInfo.State.CONNECTED) {
                getEmployees();
                membersLoaded = true;
            } else {
                // Closes any dialog still open, for example from an earlier getEmployees call.
                ViewUtil.hideProgressDialog();
                Toast.makeText(context, getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public final MutableLiveData<List<Person>> members = new MutableLiveData<>();

    /**
     * Static, so every instance shares one value and the last onCreate that had arguments sets it.
     */
    private static int team_id ;

    private static String teamColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays "" without arguments, so the title is cleared rather than left from the previous
        // screen.
        String teamName = "";
        if(getArguments()!=null) {
            teamName = getArguments().getString("teamName");
            team_id = getArguments().getInt("teamId");
            teamColor = getArguments().getString("teamColor");
        }
        ((MenuActivity) requireActivity()).getSupportActionBar().setTitle(teamName);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets each return to the foreground attempt one load.
        membersLoaded = false;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        requireActivity().registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // fragment is resumed.
        requireActivity().unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentMembersBinding binding
                = DataBindingUtil.inflate(inflater, R.layout.fragment_members,
                container, false);

        Typeface face = Typeface.createFromAsset(requireContext().getAssets(),
                "fonts/GOTHIC.TTF");

        binding.noTeamsTextView.setTypeface(face);
        binding.taskListEmptyTextView.setTypeface(face);
        // Tied to the view's lifecycle so bound LiveData stops updating a destroyed view while the
        // fragment itself lives on.
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setFragment(this);
        return binding.getRoot();
    }


    private void getEmployees(){
        // Skips the request when members were already loaded, for example on returning from a
        // member screen; an empty list is fetched again.
        if(members.getValue() !=null && members.getValue().size()>0)
            return;

        ViewUtil.showProgressDialog(requireContext());

        GetMembersHandler getMembersHandler = new GetMembersHandler(team_id);
        getMembersHandler.setOnCompleteListener(response -> {
            if(response !=null && response.getMemberList()!=null){
                members.setValue(response.getMemberList());
            }
            ViewUtil.hideProgressDialog();
        });
        getMembersHandler.setOnErrorListener(error -> {
            if (!isAdded()) return;
            Toast.makeText(requireContext(), error.body().equals("")?error.message():error.body(),
                    Toast.LENGTH_SHORT).show();
            ViewUtil.hideProgressDialog();
        });
        getMembersHandler.execute();
    }

    @BindingAdapter("setAdapter")
    public static void setAdapter(RecyclerView recyclerView,List<Person> members){
        // FragmentManager.findFragment finds the fragment hosting this RecyclerView and throws
        // IllegalStateException if there is none.
        NavController navController = NavHostFragment.findNavController(FragmentManager.findFragment(recyclerView));

        MemberAdapter adapter = new MemberAdapter(members);
        // The bundle keys match those read in MemberFragment.onCreate.
        adapter.setOnMemberClickInterface(memberId -> {
            Bundle bundle = new Bundle();
            bundle.putInt("memberId",memberId);
            bundle.putInt("teamId",team_id);
            bundle.putString("teamColor",teamColor);
            navController.navigate(R.id.action_membersFragment_to_memberFragment,bundle);
        });
        recyclerView.setAdapter(adapter);
        // Tells RecyclerView that item changes do not change its own size, so it can skip relayout
        // of itself.
        recyclerView.setHasFixedSize(true);
    }
}
