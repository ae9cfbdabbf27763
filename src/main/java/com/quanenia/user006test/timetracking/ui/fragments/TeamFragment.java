/*
 * Runs a single-choice picker whose mode comes from the fragment arguments: day-off type, person
 * to assign, currency, category, or team. initView fills one shared TeamAdapter, either from a
 * string array or from a network handler. The adapter's click callbacks store the pick in a field,
 * and the Done menu item hands that field to the previous back-stack entry's SavedStateHandle and
 * pops back. In assign mode the signed-in user is taken out of the member list into a header row,
 * and a search box filters the remaining members by name. The mode flags must be read in
 * onCreateView before initToolbarTitle and initView, because both branch on them.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.handlers.GetCurrenciesHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetTeamMembersHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetTeamsHandler;
import com.quanenia.user006test.timetracking.io.model.Person;
import com.quanenia.user006test.timetracking.io.model.Team;
import com.quanenia.user006test.timetracking.io.model.UserData;
import com.quanenia.user006test.timetracking.ui.adapters.TeamAdapter;
import com.quanenia.user006test.timetracking.util.DecodeUtil;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Implements all three adapter callbacks, so team or category clicks, member clicks and currency
 * clicks all land in this fragment's selection fields.
 */
public class TeamFragment extends Fragment implements TeamAdapter.onTeamClickInterface, TeamAdapter.onTeamMemberClickInterface, TeamAdapter.onCurrencyClickInterface {

    private NavController navController;
    private TeamAdapter adapter;
    private boolean isAssignTo = false;
    private Team team;
    /**
     * person is the current pick in assign mode, either a list member or the signed-in user; user
     * is the signed-in user's own entry, found by id in the member list.
     */
    private Person person, user;
    /**
     * Member list without the signed-in user; search results are filtered from it, and an empty
     * query restores it.
     */
    private List<Person> personList = new ArrayList<>();
    /**
     * Mode flags read from the arguments; when more than one is true, each method tests them in
     * its own order, for example initView tests currency first while chooseClickListener tests day
     * off first.
     */
    private boolean isCategory,isCurrency,isDayOff;
    /**
     * Team whose members are loaded in assign mode; it is 0 when the argument is absent.
     */
    private int teamId;
    private TextView nameTextView, titleTextView, initialsTextView;
    private CircleImageView circleImageView;
    /**
     * Holds both the chosen category and the chosen day-off type, since the adapter reports both
     * through onTeamClick.
     */
    private String category;
    /**
     * Id of the signed-in user, parsed from the stored account JSON and used to find that user in
     * the member list.
     */
    private int userId;
    private String currency;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The NavController is looked up once here and later used to reach the previous back-stack
        // entry.
        navController = NavHostFragment.findNavController(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears any items already in the menu, inflates the shared options menu and makes its
        // item at index 2 visible; onOptionsItemSelected reacts to R.id.done.
        menu.clear();
        inflater.inflate(R.menu.options_menu, menu);
        menu.getItem(2).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.done) {
            chooseClickListener();
        }
        return super.onOptionsItemSelected(item);
    }

    private void chooseClickListener() {
        // With no previous entry there is nowhere to deliver the result, so nothing happens and
        // the screen stays open.
        if (navController.getPreviousBackStackEntry() == null) return;
        // Branches are tested in the order day off, assign, currency, category, then team; a
        // missing pick shows a toast and returns before popping, so the user can still choose.
        if (isDayOff){
            if (category==null){
                Toast.makeText(requireContext(), R.string.select_category, Toast.LENGTH_SHORT).show();
                return;
            }
            // The previous destination reads the value from its own SavedStateHandle under the key
            // for its mode: "day_off", "assign_to", "currency", "category" or "team".
            navController.getPreviousBackStackEntry().getSavedStateHandle().set("day_off", category);
        }else if (isAssignTo) {
            if (person == null) {
                Toast.makeText(requireContext(), R.string.select_person, Toast.LENGTH_SHORT).show();
                return;
            }
            navController.getPreviousBackStackEntry().getSavedStateHandle().set("assign_to", person);
        }else if (isCurrency){
            if (currency==null) {
                Toast.makeText(requireContext(), R.string.select_currnecy, Toast.LENGTH_SHORT).show();
                return;
            }
            navController.getPreviousBackStackEntry().getSavedStateHandle().set("currency", currency);
        }else if (isCategory){
            if (category==null) {
                Toast.makeText(requireContext(), R.string.select_category, Toast.LENGTH_SHORT).show();
                return;
            }
            navController.getPreviousBackStackEntry().getSavedStateHandle().set("category", category);
        }else {
            if (team == null) {
                Toast.makeText(requireContext(), R.string.select_team, Toast.LENGTH_SHORT).show();
                return;
            }
            navController.getPreviousBackStackEntry().getSavedStateHandle().set("team", team);
        }

        // Popping happens only after the value has been set, so the value is already in the handle
        // when the previous destination comes back.
        navController.popBackStack();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_team_mts, container, false);
        // Each flag defaults to false and teamId to 0 when missing; the currency flag is read
        // under the key "currnecy", so callers must pass that exact key.
        if (getArguments() != null) {
            isCategory = getArguments().getBoolean("category",false);
            isAssignTo = getArguments().getBoolean("is_assign_to", false);
            isCurrency = getArguments().getBoolean("currnecy", false);
            teamId = getArguments().getInt("team_id",0);
            isDayOff =getArguments().getBoolean("day_off", false);
        }
        initToolbarTitle();
        initView(view);
      return view;
    }

    /**
     * The title follows the same priority as chooseClickListener: day off, then assign, then
     * currency over category, otherwise team.
     */
    private void initToolbarTitle() {
        if (isDayOff) {
            // getSupportActionBar can return null, and requireNonNull turns that into an immediate
            // NullPointerException.
            Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setTitle(getString(R.string.request_day_off));
        }else if (isAssignTo) {
            Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setTitle(R.string.assign_to);
        }else if (isCategory || isCurrency){
            if (!isCurrency)
                Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setTitle(R.string.category);
            else
                Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setTitle(R.string.currency);
        }else {
            Objects.requireNonNull(((AppCompatActivity) requireActivity()).getSupportActionBar()).setTitle(R.string.team);
        }
    }

    private void initView(View view) {
        // The fonts and the adapter both need the activity, so nothing is set up when the fragment
        // has none.
        if (getActivity() == null) return;
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GOTHIC.TTF");
        Typeface boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GOTHICB.TTF");
        ConstraintLayout linearLayout = view.findViewById(R.id.user_linear_layout);
        initialsTextView = view.findViewById(R.id.user_initials_circle_view);
        initialsTextView.setTypeface(typeface);
        nameTextView = view.findViewById(R.id.name_text_view);
        nameTextView.setTypeface(boldTypeface);
        titleTextView = view.findViewById(R.id.title_text_view);
        titleTextView.setTypeface(typeface);
        // One adapter serves every mode; the setData or setCurrencyData call chosen below decides
        // whether it shows strings, teams, currencies or persons.
        adapter = new TeamAdapter(getActivity());
        adapter.setOnTeamClickInterface(this);
        adapter.setOnTeamMemberClickInterface(this);
        adapter.setOnCurrencyClickInterface(this);
        EditText searchEditText = view.findViewById(R.id.search_edit_text);
        searchEditText.setTypeface(typeface);
        searchEditText.addTextChangedListener(searchTextWatcher);
        RecyclerView recyclerView = view.findViewById(R.id.team_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        circleImageView = view.findViewById(R.id.circleIV);
        // The mode order here is currency, day off, assign, team, category; team is the fallback
        // whenever category is false.
        if (isCurrency){
            getCurrencies();
        }else if (isDayOff){
            getDayOffs();
        }
        else if (isAssignTo){
            // userId must be set before getTeamMembers runs, because the completion callback
            // compares each member's id with it.
            UserData userData = new Gson().fromJson(SharedPref.getAccountString(getActivity()), UserData.class);
            userId = userData.getId();
            view.findViewById(R.id.search_linear_layout).setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.VISIBLE);
            linearLayout.setOnClickListener(userClickedListener);
            getTeamMembers();
        }else if (!isCategory){
            getTeam();
        }else {
            getCategories();
        }
    }

    private void getCategories() {
        // Categories come from a local string array, so no request or progress dialog is needed;
        // the second argument 1 is passed to TeamAdapter unchanged.
        adapter.setData(Arrays.asList(getResources().getStringArray(R.array.category)),1);
    }


    private void getCurrencies() {
        // The dialog is hidden on both success and error; the error toast shows the response body,
        // or the message when the body is empty.
        ViewUtil.showProgressDialog(getActivity());
        GetCurrenciesHandler getCurrenciesHandler = new GetCurrenciesHandler();
        getCurrenciesHandler.setOnCompleteListener(currencyList -> {
            adapter.setCurrencyData(currencyList,1);
            ViewUtil.hideProgressDialog();
        });
        getCurrenciesHandler.setOnErrorListener(apiError -> {
            ViewUtil.hideProgressDialog();
            if (getActivity() != null) Toast.makeText(getActivity(), apiError.body().equals("")?apiError.message():apiError.body(), Toast.LENGTH_SHORT).show();
        });
        getCurrenciesHandler.execute();
    }

    private void getDayOffs(){
        adapter.setData(Arrays.asList(getResources().getStringArray(R.array.day_off_array)),1);
        // Flags the adapter that the loaded strings are day-off entries.
        adapter.setCategoryForDayOff(true);
    }

    private void getTeamMembers() {
        if (getActivity() == null) return;
        ViewUtil.showProgressDialog(getActivity());
        GetTeamMembersHandler teamMembersHandler = new GetTeamMembersHandler(teamId);
        teamMembersHandler.setOnCompleteListener(team -> {
            if (getActivity() == null) return;
            // An empty member list leaves the adapter and personList unchanged; only the dialog is
            // hidden.
            if (team.getPersonList().size() > 0) {
                personList = team.getPersonList();
                // The signed-in user is shown separately above the list
                for (int i = 0; i<personList.size(); i++){
                    if (userId == personList.get(i).getId()){
                        setUserData(personList.get(i));
                        personList.remove(i);
                        break;
                    }
                }
                adapter.setData(personList, true);
            }
            ViewUtil.hideProgressDialog();
        });
        teamMembersHandler.setOnErrorListener(apiError -> {
            if (getActivity() == null) return;
            // The error callback switches to the UI thread itself before hiding the dialog and
            // showing the toast.
            getActivity().runOnUiThread(() -> {
                ViewUtil.hideProgressDialog();
                Toast.makeText(getActivity(), apiError.body().equals("")?apiError.message():apiError.body(), Toast.LENGTH_SHORT).show();
            });
        });
        teamMembersHandler.execute();
    }

    private void setUserData(Person user) {
        this.user = user;
        // A null or empty avatar shows the initials instead; otherwise the image view is shown at
        // once and DecodeUtil's callback sets the decoded bitmap.
        if (user.getAvatar() != null && !this.user.getAvatar().equals("")) {
            new DecodeUtil(this.user.getAvatar(), bitmap -> circleImageView.setImageBitmap(bitmap)).execute();
            circleImageView.setVisibility(View.VISIBLE);
            initialsTextView.setVisibility(View.INVISIBLE);
        } else {
            initialsTextView.setVisibility(View.VISIBLE);
            circleImageView.setVisibility(View.INVISIBLE);
        }
        initialsTextView.setText(ViewUtil.getInitials(user.getFirstName(), user.getLastName()));
        // The label is "First Last" followed by the R.string.me text, which marks the header row
        // as the signed-in user.
        String nameTextViewValue = user.getFirstName() + " " + user.getLastName() + getString(R.string.me);
        nameTextView.setText(nameTextViewValue);
        String titleTextViewValue = user.getDepartment() + " " + user.getTitle();
        // With an empty department and title the joined string is "" + " " + "" = " ", and only in
        // that case is the title line removed from the layout.
        titleTextView.setVisibility(titleTextViewValue.equalsIgnoreCase(" ")?View.GONE:View.VISIBLE);
        titleTextView.setText(titleTextViewValue);
    }

    private void getTeam() {
        ViewUtil.showProgressDialog(getActivity());
        GetTeamsHandler getTeamsHandler = new GetTeamsHandler();
        getTeamsHandler.setOnCompleteListener(list -> {
            // An empty result leaves the adapter as it is; errors show a generic message instead
            // of the API body.
            if (list.size() > 0) {
                adapter.setData(list);
            }
            ViewUtil.hideProgressDialog();
        });
        getTeamsHandler.setOnErrorListener(apiError -> {
            if (getActivity() == null) return;
            ViewUtil.hideProgressDialog();
            Toast.makeText(getActivity(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        });
        getTeamsHandler.execute();
    }

    @Override
    public void onTeamClick(Object object) {
        if (isDayOff){
            category = (String) object;
        }else if (!isCategory){
            team = (Team) object;
        }else {
            category = (String) object;
        }
    }

    @Override
    public void onCurrencyClick(String value) {
        currency = value;
    }

    @Override
    public void onTeamMemberClick(Person personObject) {
        if (getActivity() == null) return;
        nameTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorBlue));
        person = personObject;
    }

    /**
     * Clicking the header picks the signed-in user, tints the name with the primary colour and
     * clears the list's clicked row, so only one of the two shows as picked.
     */
    private final View.OnClickListener userClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() == null) return;
            nameTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            person = user;
            adapter.clearItemClicked();
        }
    };

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // One or two characters change nothing, three or more filter, and an empty box
            // restores the full list; typing "a", "an", "ann" filters only at "ann".
            if (s.length() > 2) {
                filter(s.toString());
            } else if (s.length() == 0) {
                adapter.setData(personList, true);
            }
        }
        @Override public void afterTextChanged(Editable s) {}
    };

    /**
     * Reused between searches and cleared at the start of each filter, so results from earlier
     * queries never pile up.
     */
    private final List<Person> searchList = new ArrayList<>();
    private void filter(String text) {
        // The query and each "first last" name are lowercased with the default locale, and any
        // substring matches, so "n l" matches "Ann Lee".
        text = text.toLowerCase(Locale.getDefault());
        searchList.clear();
        // This branch copies all members; the text watcher itself only calls filter for three or
        // more characters.
        if (text.length() == 0) {
            searchList.addAll(personList);
        } else {
            for (int i = 0; i < personList.size(); i++) {
                String searchValue = (personList.get(i).getFirstName() + " " + personList.get(i).getLastName()).toLowerCase(Locale.getDefault());
                if (searchValue.contains(text)) {
                    searchList.add(personList.get(i));
                }
            }
        }
        adapter.setData(searchList, true);
    }

}
