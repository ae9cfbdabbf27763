/*
 * Shows the user's days off for the current or previous year as a list plus four per-category
 * counts, reloaded from the server each time the screen resumes or is pulled to refresh.
 * GetDaysOffHandler delivers a DayOffResponse holding both years. It is cached in dayOffResponse
 * so the arrow buttons can switch years without another request, and setData pushes one year's
 * model into the adapter, the empty-state layout and the counters. Long-pressing a row asks for
 * confirmation, runs DeleteDayOffHandler and reloads on success. Creating and deleting both need
 * network access; offline, a toast is shown instead.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.handlers.DeleteDayOffHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetDaysOffHandler;
import com.quanenia.user006test.timetracking.io.model.DayOff;
import com.quanenia.user006test.timetracking.io.model.DayOffModel;
import com.quanenia.user006test.timetracking.io.model.DayOffResponse;
import com.quanenia.user006test.timetracking.ui.adapters.DaysOffAdapter;
import com.quanenia.user006test.timetracking.util.ConfirmDialog;
import com.quanenia.user006test.timetracking.util.CustomSwipeToRefresh;
import com.quanenia.user006test.timetracking.util.NetworkUtil;
import com.quanenia.user006test.timetracking.util.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Receives pull-to-refresh through onRefresh and row long-presses from DaysOffAdapter through
 * onDayOffLongClick, both registered in initView.
 */
public class DaysOffFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, DaysOffAdapter.onDayOffLongClickInterface {

    private TextView daysOffTV;
    private TextView sickLeaveTV;
    private TextView otherTV;
    private TextView vacationTV;
    /**
     * Shows the year of whichever model was last passed to setNumbers.
     */
    private TextView yearPH;
    /**
     * After a load, exactly one arrow is visible: left while the current year is shown, right
     * while the previous year is shown.
     */
    private TextView leftArrow;
    private TextView rightArrow;
    private ConstraintLayout mNoDaysOffLayout;
    private RecyclerView mRecyclerView;
    private DaysOffAdapter adapter;
    private CustomSwipeToRefresh refreshLayout;
    private View view;
    /**
     * Last response from GetDaysOffHandler, null until the first load completes;
     * onArrowClickListener reads it to switch years.
     */
    private DayOffResponse dayOffResponse;
    private NavController navController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up once per fragment creation and reused by requestDayOff for navigation.
        navController = NavHostFragment.findNavController(this);

    }

    @Override
    public void onDayOffLongClick(final int id) {
        // The id comes from the adapter; network is checked before the dialog is built, so an
        // offline user gets a toast rather than a confirmation that could not be carried out.
        if (NetworkUtil.hasInternetAccess(TimeTrackingApplication.getAppContext(), true)) {
            final ConfirmDialog confirmDialogWindow = new ConfirmDialog(requireActivity(), getString(R.string.delete_day_off), getString(R.string.ok), getString(R.string.cancel), false);
            confirmDialogWindow.setOnNegativeButtonClickListener(confirmDialogWindow::dismiss);

            // The dialog is dismissed before the delete request starts, so it does not stay open
            // while the request runs.
            confirmDialogWindow.setOnPositiveButtonClickListener(() -> {
                confirmDialogWindow.dismiss();
                deleteDayOff(id);
            });
            confirmDialogWindow.show();
        } else {
            Toast.makeText(TimeTrackingApplication.getAppContext(), getString(R.string.not_supported_offline), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_days_off, container, false);
        // The whole layout stays hidden until the first successful load makes it visible, so the
        // arrows cannot be clicked while dayOffResponse is still null.
        view.setVisibility(View.INVISIBLE);
        initView();
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the host or by other fragments so that only options_menu's items
        // remain; the first of them is then forced visible.
        menu.clear();
        inflater.inflate(R.menu.options_menu, menu);
        menu.getItem(0).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.create_new) {
            requestDayOff();
        }
        // Returns the superclass result even for create_new instead of reporting the event as
        // consumed.
        return super.onOptionsItemSelected(item);
    }

    private void requestDayOff() {
        if (NetworkUtil.hasInternetAccess(requireContext(), true)) {
            navController.navigate(R.id.action_daysOffFragment_to_createDayOffFragment);
        } else {
            Toast.makeText(TimeTrackingApplication.getAppContext(), getString(R.string.not_supported_offline), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the creation screen, so a new day off
        // appears without a manual refresh.
        getDaysOff();
    }

    private void initView() {
        // Regular and bold typefaces are read from the app's assets each time the view is built.
        Typeface typeface = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/GOTHIC.TTF");
        Typeface typefaceBold = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/GOTHICB.TTF");
        TextView noDaysOffTV = view.findViewById(R.id.no_days_off_text_view);
        noDaysOffTV.setTypeface(typefaceBold);
        TextView listEmptyTV = view.findViewById(R.id.no_days_off_list_empty);
        listEmptyTV.setTypeface(typeface);
        mRecyclerView = view.findViewById(R.id.days_off_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the activity only through a WeakReference.
        adapter = new DaysOffAdapter(new WeakReference<>(requireActivity()));
        adapter.setOnDayOffLongClickInterface(this);
        mRecyclerView.setAdapter(adapter);
        TextView daysOffPH = view.findViewById(R.id.daysOffPH);
        daysOffTV = view.findViewById(R.id.days_off_numberTV);
        TextView sickLeavePH = view.findViewById(R.id.sickLeavePH);
        sickLeaveTV = view.findViewById(R.id.sick_leave_numberTV);
        TextView otherPH = view.findViewById(R.id.otherPH);
        otherTV = view.findViewById(R.id.other_numberTV);
        TextView vacationPH = view.findViewById(R.id.vacationPH);
        vacationTV = view.findViewById(R.id.vacation_numberTV);
        yearPH = view.findViewById(R.id.yearPH);
        leftArrow = view.findViewById(R.id.leftArrow);
        rightArrow = view.findViewById(R.id.rightArrow);
        // Both arrows share one listener, which branches on the clicked view's id.
        leftArrow.setOnClickListener(onArrowClickListener);
        rightArrow.setOnClickListener(onArrowClickListener);

        daysOffPH.setTypeface(typeface);
        daysOffTV.setTypeface(typeface);
        sickLeavePH.setTypeface(typeface);
        sickLeaveTV.setTypeface(typeface);
        otherPH.setTypeface(typeface);
        otherTV.setTypeface(typeface);
        vacationPH.setTypeface(typeface);
        vacationTV.setTypeface(typeface);
        mNoDaysOffLayout = view.findViewById(R.id.no_days_off_layout);

        refreshLayout = view.findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
    }

    private void getDaysOff() {
        // The progress dialog is shown before the network check, so the offline branch has to hide
        // it again right away.
        ViewUtil.showProgressDialog(requireContext());
        if (NetworkUtil.hasInternetAccess(TimeTrackingApplication.getAppContext(), true)) {
            GetDaysOffHandler handler = new GetDaysOffHandler();
            // On success the response is cached and the current year is shown, with the left arrow
            // offered to step back one year.
            handler.setOnCompleteListener(dayOffResponse -> {
                ViewUtil.hideProgressDialog();
                view.setVisibility(View.VISIBLE);
                this.dayOffResponse = dayOffResponse;
                leftArrow.setVisibility(View.VISIBLE);
                rightArrow.setVisibility(View.INVISIBLE);
                setData(dayOffResponse.getCurrentYearDayOff());
            });
            handler.setOnErrorListener(e -> {
                // Skips all UI work if the fragment was detached while the request ran, because
                // requireActivity would throw.
                if (!isAdded()) return;
                ViewUtil.hideProgressDialog();
                // The error body is preferred as the message; an empty body falls back to
                // e.message().
                String message = e.body().equals("") ? e.message() : e.body();
                Toast.makeText(requireActivity(), message, Toast.LENGTH_SHORT).show();
                // The list and counters are left unchanged here; the pull-to-refresh indicator is
                // stopped.
                refreshLayout.setRefreshing(false);
                mNoDaysOffLayout.setVisibility(View.VISIBLE);
            });
            handler.execute();
        } else {
            // Offline: no request is made, the spinner is stopped and the empty-state layout is
            // shown.
            ViewUtil.hideProgressDialog();
            Toast.makeText(TimeTrackingApplication.getAppContext(), getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            refreshLayout.setRefreshing(false);
            mNoDaysOffLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setData(DayOffModel daysModel) {
        List<DayOff> daysOff = daysModel.getDayOffList();
        // An empty list is treated the same as null: the adapter is cleared, the list is hidden
        // and the empty-state layout is shown. The counters are updated in either case.
        if (daysOff != null && daysOff.size() > 0) {
            adapter.setData(daysOff);
            mRecyclerView.setVisibility(View.VISIBLE);
            mNoDaysOffLayout.setVisibility(View.GONE);
        } else {
            adapter.setData(null);
            mRecyclerView.setVisibility(View.INVISIBLE);
            mNoDaysOffLayout.setVisibility(View.VISIBLE);
        }
        setNumbers(daysModel);
        // Ends the pull-to-refresh spinner whenever data is displayed, whether it came from a load
        // or from an arrow click.
        refreshLayout.setRefreshing(false);
    }

    private void setNumbers(DayOffModel daysModel) {
        // Each value from the model is shown as its String.valueOf text.
        yearPH.setText(String.valueOf(daysModel.getYear()));
        sickLeaveTV.setText(String.valueOf(daysModel.getSickLeave()));
        daysOffTV.setText(String.valueOf(daysModel.getDayOff()));
        vacationTV.setText(String.valueOf(daysModel.getVacation()));
        otherTV.setText(String.valueOf(daysModel.getOther()));
    }

    private final View.OnClickListener onArrowClickListener = view -> {
        // Left switches to the previous year and any other click returns to the current year. Only
        // these two years can be reached, and afterwards only the arrow leading to the other year
        // stays visible.
        if (view.getId() == R.id.leftArrow) {
            setData(dayOffResponse.getPreviousYearDayOff());
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            setData(dayOffResponse.getCurrentYearDayOff());
            leftArrow.setVisibility(View.VISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        }
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh reuses onResume, so it reloads exactly as returning to the screen does.
        onResume();
    }

    private void deleteDayOff(int id) {
        DeleteDayOffHandler handler = new DeleteDayOffHandler(id);
        // On success the whole list and the counters are fetched again rather than the row being
        // removed locally. Both callbacks check isAdded because the fragment may be gone by the
        // time the request ends.
        handler.setOnCompleteListener(v -> { if (isAdded()) getDaysOff(); });
        handler.setOnErrorListener(e -> { if (isAdded()) Toast.makeText(requireActivity(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show(); });
        handler.execute();
    }

}
