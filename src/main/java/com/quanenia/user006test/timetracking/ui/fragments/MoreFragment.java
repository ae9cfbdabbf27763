/*
 * Shows a user's tracked time in two tabs: a working-week list with late, work and overtime
 * figures, and a profile overview with teams, workload and task data. On creation the root view
 * stays hidden while getWorkWeek either fetches the week from the server through getAllSessions
 * or, without network, reads the locally stored AllSessions rows in offlineMode. Either path, or a
 * failure, then makes the view visible and stops the swipe spinner. A successful fetch replaces
 * the stored rows, so offline mode shows the last fetched week. Selecting the second tab calls
 * getOverView, which fetches once and keeps the result in the overview field for setData to
 * render.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.handlers.GetOverviewHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetWeeklyOverviewHandler;
import com.quanenia.user006test.timetracking.io.model.AllSessions;
import com.quanenia.user006test.timetracking.io.model.Overview;
import com.quanenia.user006test.timetracking.io.model.UserData;
import com.quanenia.user006test.timetracking.ui.adapters.OverviewDataAdapter;
import com.quanenia.user006test.timetracking.ui.adapters.TaskAdapter;
import com.quanenia.user006test.timetracking.ui.adapters.TeamsOverviewAdapter;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.DecodeUtil;
import com.quanenia.user006test.timetracking.util.NetworkUtil;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MoreFragment extends Fragment {

    @BindView(R.id.prof_img)
    CircleImageView prof_img;
    @BindView(R.id.teams_rv)
    RecyclerView teams_rv;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.current_month_ph)
    TextView current_month_ph;
    @BindView(R.id.teams_ph)
    TextView teams_ph;
    @BindView(R.id.data_rv)
    RecyclerView data_rv;
    @BindView(R.id.overview_layout)
    LinearLayout overview_layout;
    @BindView(R.id.tabs_main)
    TabLayout tabs_main;
    @BindView(R.id.workweek_ll)
    LinearLayout workweek_ll;
    @BindView(R.id.overview_nsv)
    NestedScrollView overview_nsv;
    @BindView(R.id.latePH)
    TextView latePH;
    @BindView(R.id.lateTV)
    TextView lateTV;
    @BindView(R.id.working_time_PH)
    TextView working_time_PH;
    @BindView(R.id.working_time_TV)
    TextView working_time_TV;
    @BindView(R.id.overtime_PH)
    TextView overtime_PH;
    @BindView(R.id.overtime_TV)
    TextView overtime_TV;
    @BindView(R.id.workload)
    TextView workload;
    @BindView(R.id.workload_percent)
    TextView workload_percent;
    @BindView(R.id.department)
    TextView department;
    private List<Overview> overviews = new ArrayList<>();
    /**
     * Daily rows last handed to the adapter; both the online and offline paths replace this
     * reference with a new list.
     */
    private List<AllSessions> mAllSessionsArrayList = new ArrayList<>();
    private View view;
    /**
     * Gate for getWorkWeek: while false, the call only shows the week layout and returns without
     * loading. It starts true, and the swipe listener sets it true again before each reload.
     */
    private boolean shouldRefresh = true;
    private TaskAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Overview from the last successful fetch; once set, getOverView renders it without another
     * request, and a swipe refresh does not clear it.
     */
    private Overview overview;
    /**
     * Swipe-to-refresh handler for the week list; it turns the spinner on itself, and each load
     * path turns it off when it finishes.
     */
    public SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mSwipeRefreshLayout.setRefreshing(true);
            shouldRefresh = true;
            getWorkWeek();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_more_mts, container, false);
        // Binding must run before initView, which reads the bound tab and text fields.
        ButterKnife.bind(this, view);
        // Each week-load outcome (success, failure or an empty offline cache) sets this view
        // visible again.
        view.setVisibility(View.GONE);
        // initView must come before getWorkWeek, which uses the swipe layout and the adapter that
        // initView creates.
        initView(view);

        getWorkWeek();

        return view;
    }

    private void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.sessions_swipe_layout);
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        RecyclerView recyclerView = view.findViewById(R.id.week_overview_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TaskAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        // The layout must already hold tabs at positions 0 and 1; requireNonNull throws if either
        // is missing.
        Objects.requireNonNull(tabs_main.getTabAt(0)).setText(ViewUtil.tab_text_font(requireContext(), requireContext().getString(R.string.working_week)));
        Objects.requireNonNull(tabs_main.getTabAt(1)).setText(ViewUtil.tab_text_font(requireContext(), requireContext().getString(R.string.more_overview)));
        tabs_main.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Each case loads one panel and hides the other: getWorkWeek makes the week layout
                // visible itself, while the overview scroll view is revealed only when setData
                // runs.
                switch (tab.getPosition()) {
                    case 0:
                        getWorkWeek();
                        overview_nsv.setVisibility(View.GONE);
                        break;
                    case 1:
                        getOverView();
                        workweek_ll.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Regular type is used for labels and bold type for the three values; both fonts are
        // loaded from the app assets each time the view is built.
        Typeface regularTypeface = Typeface.createFromAsset(requireContext().getAssets(), "fonts/GOTHIC.TTF");
        Typeface boldTypeface = Typeface.createFromAsset(requireContext().getAssets(), "fonts/GOTHICB.TTF");
        latePH.setTypeface(regularTypeface);
        lateTV.setTypeface(boldTypeface);
        working_time_PH.setTypeface(regularTypeface);
        working_time_TV.setTypeface(boldTypeface);
        name.setTypeface(regularTypeface);
        teams_ph.setTypeface(regularTypeface);
        current_month_ph.setTypeface(regularTypeface);
        overtime_PH.setTypeface(regularTypeface);
        overtime_TV.setTypeface(boldTypeface);
        workload.setTypeface(regularTypeface);
        department.setTypeface(regularTypeface);
        workload_percent.setTypeface(regularTypeface);
    }

    private void getWorkWeek() {
        // The week layout is shown before the gate check, so returning to the first tab reveals it
        // even when no load follows.
        workweek_ll.setVisibility(View.VISIBLE);
        if (!shouldRefresh) {
            shouldRefresh = false;
            return;
        }
        // Online, the server is asked; offline, whether cached rows exist decides between
        // offlineMode and an empty screen.
        if (!NetworkUtil.hasInternetAccess(TimeTrackingApplication.getAppContext(), true)) {
            List<AllSessions> allSessions = AllSessions.listAll(AllSessions.class);
            // With no network and an empty cache, only the root view is shown and the refresh
            // spinner stopped.
            if (allSessions.size() > 0) {
                offlineMode();
            } else {
                view.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        } else {
            getAllSessions();
        }
    }

    private void getOverView() {
        // A cached overview is shown at once, so a request is made only on the first selection or
        // after an earlier fetch failed and left the field null.
        if (overview != null) {
            setData();
        } else {
            if (NetworkUtil.hasInternetAccess(requireContext(), true)) {
                ViewUtil.showProgressDialog(requireContext());
                GetOverviewHandler handler = new GetOverviewHandler();
                // The progress dialog opened above is closed in setData on success or in the error
                // listener. Both listeners do nothing once the fragment is detached.
                handler.setOnCompleteListener(overview -> {
                    if (!isAdded()) return;
                    this.overview = overview;
                    setData();
                });
                handler.setOnErrorListener(exception -> {
                    if (!isAdded()) return;
                    // The response body is preferred for the message; an empty body falls back to
                    // the exception message.
                    Toast.makeText(requireContext(), !exception.body().equals("") ? exception.body() : exception.message(), Toast.LENGTH_SHORT).show();
                    ViewUtil.hideProgressDialog();
                    overview_nsv.setVisibility(View.INVISIBLE);
                });
                handler.execute();
            } else {
                Toast.makeText(requireContext(), getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void setData() {
        overview_nsv.setVisibility(View.VISIBLE);
        ViewUtil.hideProgressDialog();
        // Name, department and avatar come from the account JSON stored in SharedPref, not from
        // the overview response.
        UserData userData = new Gson().fromJson(SharedPref.getAccountString(requireContext()), UserData.class);
        if (userData.getAvatar() != null && !userData.getAvatar().equals("")) {
            // DecodeUtil decodes the avatar string and passes the bitmap to prof_img when it is
            // done; a null or empty avatar leaves the current image as it is.
            DecodeUtil decodeUtil = new DecodeUtil(userData.getAvatar(), prof_img::setImageBitmap);
            decodeUtil.execute();
        }
        TeamsOverviewAdapter teamsOverviewAdapter = new TeamsOverviewAdapter(overview.getTeamOverviewList());
        teams_rv.setAdapter(teamsOverviewAdapter);
        name.setText(userData.getFirstName() + " " + userData.getLastName());
        department.setText(userData.getDepartment() != null ? userData.getDepartment() : "");
        ViewUtil.autoScaleTextViewTextToHeight(workload_percent, overview.getWorkload());
        overview.setFailed_tasks(overview.getFailed_tasks());
        overview.setIn_progress_tasks(overview.getIn_progress_tasks());
        overview.setDone_tasks(overview.getDone_tasks());
        // Task counts and the other figures are rendered by OverviewDataAdapter from the overview
        // object.
        OverviewDataAdapter overviewDataAdapter = new OverviewDataAdapter(overview);
        data_rv.setAdapter(overviewDataAdapter);
    }

    public void getAllSessions() {
        GetWeeklyOverviewHandler handler = new GetWeeklyOverviewHandler();
        handler.setOnCompleteListener(workWeeksList -> {
            // The list and the views must be updated on the main thread, and the completion
            // callback is not assumed to run there. Nothing is done once the fragment is detached.
            if (!isAdded()) return;
            requireActivity().runOnUiThread(() -> {
                // Stored rows are wiped before the new week is saved, so the table holds only the
                // latest response, which offlineMode later reads.
                AllSessions.deleteAll(AllSessions.class);
                //All days overview
                lateTV.setText(workWeeksList.getLate());
                // This server value is then replaced by setWeeklyTotal, which sums the daily rows
                // locally.
                working_time_TV.setText(workWeeksList.getWorkTime());
                overtime_TV.setText(workWeeksList.getOvertime());
                List<AllSessions> sessions = workWeeksList.getDailyOverview();
                AllSessions.saveInTx(sessions);
                mAllSessionsArrayList.clear();
                // clear empties the previous list object, and the field then points at the
                // response's daily list.
                mAllSessionsArrayList = workWeeksList.getDailyOverview();
                setWeeklyTotal(workWeeksList.getDailyOverview());
                adapter.setData(mAllSessionsArrayList, true);
                view.setVisibility(View.VISIBLE);
                mSwipeRefreshLayout.setRefreshing(false);
            });
        });
        // On failure the stored rows stay as they are, and the screen is revealed with whatever it
        // already shows.
        handler.setOnErrorListener(e -> {
            if (!isAdded()) return;
            view.setVisibility(View.VISIBLE);
            mSwipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), !e.body().equals("") ? e.body() : e.message(), Toast.LENGTH_SHORT).show();
        });
        handler.execute();
    }

    private void offlineMode() {
        mAllSessionsArrayList.clear();
        mAllSessionsArrayList = AllSessions.listAll(AllSessions.class);
        // Only the list update is guarded by isAdded; the view and the spinner are updated in
        // either case.
        if (isAdded()) {
            setWeeklyTotal(mAllSessionsArrayList);
            adapter.setData(mAllSessionsArrayList, true);
        }
        view.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void setWeeklyTotal(List<AllSessions> allSessionsArrayList) {
        // Sums each day's working time in milliseconds, stores the total in SharedPref and
        // displays it as seconds. For example, two days that each convert to 3,600,000 ms give
        // 7,200,000 ms, and 7,200 seconds are formatted. An empty list stores and shows zero.
        long workedTime = 0;
        for (AllSessions allSessions : allSessionsArrayList) {
            workedTime = workedTime + DateTimeUtils.convertToMilli(allSessions.getWorkingTime());
        }
        SharedPref.setWeeklyTotal(TimeTrackingApplication.getAppContext(), workedTime);
        working_time_TV.setText(DateTimeUtils.convertSecondsToHMm(workedTime / 1000));
    }
}
