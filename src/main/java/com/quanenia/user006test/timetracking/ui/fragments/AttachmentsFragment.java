/*
 * Shows the attachments of one trip in a list and lets the user preview one, delete one after
 * confirming, or open the add screen while fewer than five exist. The trip id and a starting count
 * come from the fragment arguments. getTrip fetches the list, fills the adapter and refreshes the
 * count that addAttachmentsListener checks before navigating. A successful delete calls getTrip
 * again, so both the list and the count are re-read from the server rather than edited locally.
 * Each request shows the shared progress dialog and hides it in its callbacks.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.content.Intent;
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

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.handlers.DeleteAttachmentHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetTripAttachmentsHandler;
import com.quanenia.user006test.timetracking.ui.activities.PreviewActivity;
import com.quanenia.user006test.timetracking.ui.adapters.MyTripsAdapter;
import com.quanenia.user006test.timetracking.util.ConfirmDialog;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.ViewUtil;

/**
 * The adapter reports row taps through onAttachmentClick, which this fragment registers for in
 * initView.
 */
public class AttachmentsFragment extends Fragment implements MyTripsAdapter.onAttachmentClickInterface {

    /**
     * Created in initView and refilled by each completed getTrip.
     */
    private MyTripsAdapter tripsAdapter;
    /**
     * Made visible when a load returns a null list or fails.
     */
    private ConstraintLayout noAttachmentLinearLayout;
    private NavController navController;
    /**
     * Read from a long argument and narrowed to int, so an id beyond int range would be truncated.
     * It is used for loading, adding and preview.
     */
    private int tripId;
    /**
     * Count passed in through the "size" argument, then refreshed by each load of the list.
     */
    private int attachmentSize;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items that other fragments or the activity added, so only the
        // shared menu below remains.
        menu.clear();
        inflater.inflate(R.menu.options_menu, menu);
        // Of the shared options menu, this screen turns on the item at index 0; other screens pick
        // a different index.
        menu.getItem(0).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The event still goes to super afterwards, so this method does not mark it as consumed.
        if (item.getItemId() == R.id.create_new) {
            addAttachmentsListener();
        }

        return super.onOptionsItemSelected(item);
    }

    private void addAttachmentsListener() {

        // The limit is checked against the last known count. For example, with 4 attachments the
        // add screen opens, and with 5 a toast is shown instead.
        if (attachmentSize < 5) {
            Bundle bundle = new Bundle();
            // The add screen receives the trip id as an int under "trip_id", while this fragment
            // reads its own argument as a long.
            bundle.putInt("trip_id", tripId);
            navController.navigate(R.id.action_attachmentsFragment_to_addAttachmentFragment, bundle);
        } else {
            Toast.makeText(getActivity(), R.string.max_attachments, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_business_trip_attachments, container, false);

        setHasOptionsMenu(true);

        navController = NavHostFragment.findNavController(this);
        if (getArguments() != null) {
            tripId = (int) getArguments().getLong("trip_id");
            // getInt yields 0 when "size" is absent, so adding is allowed until the first load
            // sets the real count.
            attachmentSize = getArguments().getInt("size");
        }

        initView(view);

        return view;

    }

    private void initView(View view) {

        // Assets, the adapter and the layout manager all need the activity, so nothing is set up
        // without one.
        if (getActivity() == null) {
            return;
        }

        Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GOTHIC.TTF");
        Typeface customFontBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/GOTHICB.TTF");

        TextView noAttachmentsTextView = view.findViewById(R.id.no_attachments_text_view);
        noAttachmentsTextView.setTypeface(customFontBold);

        TextView emptyListTextView = view.findViewById(R.id.attachment_list_empty_text_view);
        emptyListTextView.setTypeface(customFont);

        tripsAdapter = new MyTripsAdapter(getActivity());
        // Registering this fragment routes both preview and delete taps to onAttachmentClick.
        tripsAdapter.setOnAttachmentClickInterface(this);

        RecyclerView recyclerView = view.findViewById(R.id.attachments_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(tripsAdapter);

        noAttachmentLinearLayout = view.findViewById(R.id.no_attachments_linear_layout);

        // The first load starts only after the adapter and empty layout exist, because the
        // completion callback writes to both.
        getTrip();

    }

    @Override
    public void onAttachmentClick(int attachment, boolean toDelete) {

        if (toDelete) {

            ConfirmDialog dialog = new ConfirmDialog(getActivity(),
                    getString(R.string.delete_attachment),
                    getString(R.string.ok),
                    getString(R.string.cancel),
                    false);

            // Cancel only closes the dialog, and nothing is sent.
            dialog.setOnNegativeButtonClickListener(dialog::dismiss);

            dialog.setOnPositiveButtonClickListener(() -> {

                dialog.dismiss();
                deleteAttachment(attachment);

            });

            dialog.show();

        } else {
            // The preview gets the trip id, the attachment id and a case constant marking the
            // attachment as belonging to a trip.
            Intent intent = new Intent(TimeTrackingApplication.getAppContext(), PreviewActivity.class);
            intent.putExtra("id", tripId);
            intent.putExtra("attachment_id", attachment);
            intent.putExtra("which_case", Constants.ATTACHMENT_TRIP);
            startActivity(intent);
        }

    }

    private void deleteAttachment(int attachment) {

        ViewUtil.showProgressDialog(getActivity());

        DeleteAttachmentHandler handler = new DeleteAttachmentHandler(attachment);

        // On success the list is reloaded instead of removing the row locally, which also
        // refreshes attachmentSize for the five-item limit.
        handler.setOnCompleteListener(o -> {
            getTrip();
            ViewUtil.hideProgressDialog();
        });

        handler.setOnErrorListener(apiError -> {
            // An error that arrives after the fragment left its activity is ignored, since
            // getActivity and getString need it attached.
            if (!isAdded()) return;
            ViewUtil.hideProgressDialog();
            Toast.makeText(getActivity(), getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
        });

        handler.execute();
    }

    private void getTrip() {

        if (getActivity() == null) {
            return;
        }

        ViewUtil.showProgressDialog(getActivity());

        GetTripAttachmentsHandler handler = new GetTripAttachmentsHandler(tripId);

        handler.setOnCompleteListener(attachments -> {
            // A non-null list, even an empty one, goes to the adapter and sets the count. For
            // example, 3 items allow two more to be added. A null list leaves the count unchanged
            // and shows the empty layout.
            if (attachments != null) {
                attachmentSize = attachments.size();
                tripsAdapter.setData(attachments, true);
            } else {
                noAttachmentLinearLayout.setVisibility(View.VISIBLE);
            }
            ViewUtil.hideProgressDialog();
        });

        // The error callback is moved onto the UI thread before touching views; after leaving the
        // screen it is ignored.
        handler.setOnErrorListener(apiError -> { if (isAdded()) getActivity().runOnUiThread(() -> {

            ViewUtil.hideProgressDialog();
            noAttachmentLinearLayout.setVisibility(View.VISIBLE);
            // The toast shows the error body when it is non-empty, otherwise the error message.
            Toast.makeText(getActivity(), !apiError.body().equals("") ? apiError.body() : apiError.message(), Toast.LENGTH_SHORT).show();

        }); });

        handler.execute();

    }

}
