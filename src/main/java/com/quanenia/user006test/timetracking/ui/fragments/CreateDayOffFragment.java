/*
 * A form for a day-off request with a category, start and end dates, and a description that is
 * required only for the "Other" category. The category is picked on the team screen and comes back
 * through the current back-stack entry's saved-state handle under "day_off". There the label, in
 * either of two languages, is mapped to a constant. Two picker dialogs collect the dates: the
 * start cannot be before today, the end cannot be before the chosen start, and a date fetched from
 * the server caps both. The done menu item validates the fields, converts the dates to the server
 * format in UTC with the end stretched to the last second of its day, posts a DayOff and pops this
 * screen on success.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.handlers.CreateDayOffRequestHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetMaxOffDayHandler;
import com.quanenia.user006test.timetracking.io.model.DayOff;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.NetworkUtil;
import com.quanenia.user006test.timetracking.util.ViewUtil;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Handles clicks on the start and end date rows; the category row uses its own listener.
 */
public class CreateDayOffFragment extends Fragment implements View.OnClickListener {

    private NavController navController;
    @BindView(R.id.day_off_category_linear_layout) LinearLayout categoryLayout;
    @BindView(R.id.day_off_start_date_linear_layout) LinearLayout startDateLayout;
    @BindView(R.id.day_off_end_date_linear_layout) LinearLayout endDateLayout;

    @BindView(R.id.day_off_category_text_view) TextView categoryTextView;
    @BindView(R.id.day_off_start_date_text_view) TextView startDateTextView;
    @BindView(R.id.day_off_end_date_text_view) TextView endDateTextView;
    @BindView(R.id.description_edit_text) EditText description_edit_text;

    /**
     * Holds the date last picked in either dialog as day.month.year without padding. Both picker
     * callbacks write it.
     */
    private String mDate;

    private DatePickerDialog mDatePickerDialogStart;
    private DatePickerDialog mDatePickerDialogEnd;

    /**
     * Null until getMax succeeds, and reset to null on error, in which case the pickers get no
     * upper bound.
     */
    private String maxDayServer = null;
    /**
     * Stays 0 until a known category label comes back, and keeps its previous value for an unknown
     * label.
     */
    private int categoryId;

    /**
     * Hides the keyboard, then opens the team screen in day-off mode through the "day_off" flag.
     * The chosen label returns through the saved-state observer set up in onCreateView.
     */
    private final View.OnClickListener onCategoryClick = view -> {

        ViewUtil.hideKeyboard(requireActivity());

        TeamFragment fragment = new TeamFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("day_off", true);
        fragment.setArguments(bundle);

        fragment.setTargetFragment(this, 2500);
        navController.navigate(R.id.action_createDayOffFragment_to_teamFragment, bundle);

    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
        inflater.inflate(R.menu.options_menu, menu);
        // On this screen only the item at index 2 of the shared menu is turned on; the done item
        // is handled below.
        menu.getItem(2).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.done) {
            verify();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.day_off_start_date_linear_layout: {

                mDatePickerDialogStart.show(getChildFragmentManager(), "DatepickerdialogStart");

                break;

            }
            case R.id.day_off_end_date_linear_layout: {

                // The end picker needs a start date, because its minimum is set from the start
                // text; without one a toast is shown and no dialog opens.
                if (startDateTextView.getText().toString().equalsIgnoreCase("")) {

                    Toast.makeText(getActivity(), R.string.startDateError, Toast.LENGTH_LONG).show();

                    break;

                } else mDatePickerDialogEnd.setMinDate(DateTimeUtils.stringToDate(startDateTextView.getText().toString()));

                // Its minimum was just set to the parsed start date, so an end earlier than the
                // start cannot be chosen.
                mDatePickerDialogEnd.show(getChildFragmentManager(), "DatepickerdialogEnd");

                break;

            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The nav controller is looked up once per fragment instance and reused by every
        // navigation and popBackStack call.
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_create_day_off, container, false);
        // Fills the @BindView fields through the generated binding class. This must happen before
        // initView, which uses those fields.
        ButterKnife.bind(this, view);

        initView(view);
        // Runs after initView because a successful result caps the two pickers, which must already
        // exist.
        getMax();

        assert navController.getCurrentBackStackEntry() != null;

        // The observer is tied to the view lifecycle, so a label set by the team screen is applied
        // each time this view is rebuilt and observing.
        navController.getCurrentBackStackEntry()
                .getSavedStateHandle().getLiveData("day_off")
                .observe(getViewLifecycleOwner(), result -> {

                    String category = result.toString();
                    categoryTextView.setText(category);

                    // Each category accepts two labels for the same constant. Any other text still
                    // shows in the field but leaves categoryId unchanged.
                    switch (category) {
                        case "Sick leave":
                        case "Bolovanje":
                            categoryId = Constants.SICK_LEAVE;
                            break;
                        case "Day off":
                        case "Slobodan dan":
                            categoryId = Constants.DAY_OFF;
                            break;
                        case "Vacation":
                        case "Godišnji odmor":
                            categoryId = Constants.VACATION;
                            break;
                        case "Other":
                        case "Ostalo":
                            categoryId = Constants.OTHER;
                            break;
                    }

                });

        return view;

    }

    private void initView(View view) {

        if (getActivity() == null) {
            return;
        }

        Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GOTHIC.TTF");
        Typeface customFontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GOTHICB.TTF");

        TextView categoryTitle = view.findViewById(R.id.day_off_category_label);
        categoryTitle.setTypeface(customFontBold);

        TextView startDateTitle = view.findViewById(R.id.day_off_start_date_label);
        startDateTitle.setTypeface(customFontBold);

        TextView endDateTitle = view.findViewById(R.id.day_off_end_date_label);
        endDateTitle.setTypeface(customFontBold);

        categoryTextView.setTypeface(customFont);
        description_edit_text.setTypeface(customFont);
        startDateTextView.setTypeface(customFont);
        endDateTextView.setTypeface(customFont);

        // Today's date is the initial selection of both pickers and the minimum of the start
        // picker.
        final Calendar c = Calendar.getInstance();

        mDatePickerDialogStart = DatePickerDialog.newInstance((view1, year, monthOfYear, dayOfMonth) -> {
            // The picker's month is zero-based, hence the +1. For example, day 5 with monthOfYear
            // 2 becomes "5.3." followed by the year.
            mDate = dayOfMonth + "." + (monthOfYear + 1) + "." + year;
            startDateTextView.setText(mDate);
            // An end date before the new start is cleared, so it must be picked again.
            if (!endDateTextView.getText().toString().isEmpty() && DateTimeUtils.stringToDate(mDate).after(DateTimeUtils.stringToDate(endDateTextView.getText().toString())))
                endDateTextView.setText("");
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        mDatePickerDialogStart.setMinDate(c);

        // No minimum is set here; onClick sets it from the start date each time this dialog opens.
        mDatePickerDialogEnd = DatePickerDialog.newInstance((view1, year, monthOfYear, dayOfMonth) -> {
            mDate = dayOfMonth + "." + (monthOfYear + 1) + "." + year;
            endDateTextView.setText(mDate);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

        startDateLayout.setOnClickListener(this);
        endDateLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(onCategoryClick);

    }

    private void verify() {

        if (getActivity() == null) {
            return;
        }

        // Category, start and end must be non-empty. The description is checked only when
        // categoryId is the "Other" constant.
        if (categoryTextView.getText().toString().isEmpty() || categoryTextView.getText().toString().equalsIgnoreCase("")
            || startDateTextView.getText().toString().isEmpty() || startDateTextView.getText().toString().equalsIgnoreCase("")
                || endDateTextView.getText().toString().isEmpty() || endDateTextView.getText().toString().equalsIgnoreCase("")
                || (categoryId == Constants.OTHER && (description_edit_text.getText().toString().isEmpty() || description_edit_text.getText().toString().equalsIgnoreCase("")))) {

            Toast.makeText(getActivity(), getString(R.string.fill_fields), Toast.LENGTH_SHORT).show();

        } else {

            // The request is sent only when the network check passes; otherwise a toast asks for a
            // connection.
            if (NetworkUtil.hasInternetAccess(getActivity(), true)) {
                sendRequest();
            } else {
                Toast.makeText(getActivity(), getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }

        }

    }

    private void getMax() {

        GetMaxOffDayHandler handler = new GetMaxOffDayHandler();

        // The server date is turned into the dd.MM.yyyy user format before setMaxDate parses it.
        handler.setOnCompleteListener(s -> {

            maxDayServer = DateTimeUtils.serverToUserFormat(s);
            setMaxDate();

        });

        handler.setOnErrorListener(apiError -> {

            if (getActivity() == null) return;
            maxDayServer = null;
            Toast.makeText(getActivity(), !apiError.body().equals("") ? apiError.body() : apiError.message(), Toast.LENGTH_SHORT).show();

        });

        handler.execute();

    }

    /**
     * Applies one cap to both pickers. If maxDayServer is null or fails to parse, no cap is set.
     */
    private void setMaxDate() {

        final Calendar calendar = Calendar.getInstance();

        if (maxDayServer != null) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
            Date mDate;

            try {

                mDate = dateFormat.parse(maxDayServer);

                if (mDate != null) {
                    calendar.setTime(mDate);
                }

                mDatePickerDialogStart.setMaxDate(calendar);
                mDatePickerDialogEnd.setMaxDate(calendar);

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Stretches the end date to the last second of its day. For example, a value at 00:00:00 on
     * the end day has one day added and one second removed, giving 23:59:59 of that same day,
     * which is then converted to UTC. It returns an empty string if the value cannot be parsed.
     */
    private String getEndDate() {

        String day = DateTimeUtils.userToServerFormat(endDateTextView.getText().toString());
        SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Date mDate;
        Calendar cal = Calendar.getInstance();

        try {

            mDate = utcFormat.parse(day);
            cal.setTime(mDate);
            cal.add(Calendar.DATE, 1);
            cal.add(Calendar.SECOND, -1);
            return DateTimeUtils.convertToUtc(utcFormat.format(cal.getTime()));

        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }

    }

    private void sendRequest() {

        if (getActivity() == null) {
            return;
        }

        ViewUtil.showProgressDialog(getActivity());

        // The start is sent as converted, without the end-of-day shift applied to the end date.
        String sDate = DateTimeUtils.convertToUtc(DateTimeUtils.userToServerFormat(startDateTextView.getText().toString()));
        String endDate = getEndDate();

        DayOff dayOff = new DayOff();
        dayOff.setRequestType(categoryId);
        // The description is sent as entered, even when it is empty for categories other than
        // "Other".
        dayOff.setDescription(description_edit_text.getText().toString());
        dayOff.setStartDate(sDate);
        dayOff.setEndDate(endDate);

        CreateDayOffRequestHandler handler = new CreateDayOffRequestHandler(dayOff);

        handler.setOnCompleteListener(o -> {
            // A result that arrives after the fragment detached is dropped, leaving the progress
            // dialog and navigation untouched.
            if (getActivity() == null) return;
            Toast.makeText(getActivity(), R.string.successfully_updated, Toast.LENGTH_SHORT).show();
            ViewUtil.hideProgressDialog();
            navController.popBackStack();
        });

        handler.setOnErrorListener(apiError -> {
            if (getActivity() == null) return;
            ViewUtil.hideProgressDialog();
            Toast.makeText(getActivity(), !apiError.body().equals("") ? apiError.body() : apiError.message(), Toast.LENGTH_SHORT).show();
        });

        handler.execute();

    }

}
