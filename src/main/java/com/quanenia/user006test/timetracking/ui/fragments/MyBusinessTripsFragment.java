/*
 * Loads the user's trips into a list and reacts to taps the adapter reports through onEvent. A
 * short tap counts the trip's attachments and then navigates to the attachments screen. A long tap
 * on an editable trip asks for confirmation, deletes the trip and reloads the list. Each of the
 * three requests shows the shared progress dialog first, and their success paths or showError hide
 * it. Every error ends in showError, which prefers the server's error body over the status text.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.handlers.DeleteBusinessTripHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetAllTripsHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetTripAttachmentsHandler;
import com.quanenia.user006test.timetracking.io.retrofit.APIError;
import com.quanenia.user006test.timetracking.ui.adapters.MyTripsAdapter;
import com.quanenia.user006test.timetracking.util.ConfirmDialog;
import com.quanenia.user006test.timetracking.util.ViewUtil;

/**
 * The user's business trips. A tap opens the trip's attachments; a long press on a trip that has
 * not ended yet offers to delete it.
 */
public class MyBusinessTripsFragment extends Fragment implements MyTripsAdapter.onTripInterface {

    /**
     * Created once per view; setData replaces its contents on each load.
     */
    private MyTripsAdapter tripsAdapter;
    private TextView emptyTextView;
    private NavController navController;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_business_trips, container, false);
        navController = NavHostFragment.findNavController(this);

        tripsAdapter = new MyTripsAdapter(requireActivity());
        // The adapter reports taps back to this fragment's onEvent.
        tripsAdapter.setOnTripInterface(this);
        RecyclerView recyclerView = view.findViewById(R.id.my_trips_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(tripsAdapter);
        emptyTextView = view.findViewById(R.id.no_trips_text_view);

        // Runs on every onCreateView, so the list is fetched again whenever the view is rebuilt.
        getTrips();
        return view;
    }

    private void getTrips() {
        ViewUtil.showProgressDialog(getActivity());
        GetAllTripsHandler handler = new GetAllTripsHandler();
        handler.setOnCompleteListener(trips -> {
            ViewUtil.hideProgressDialog();
            tripsAdapter.setData(trips);
            // setData always receives the list first; the empty message then shows for a null or
            // empty one.
            emptyTextView.setVisibility(trips == null || trips.isEmpty() ? View.VISIBLE : View.GONE);
        });
        handler.setOnErrorListener(this::showError);
        handler.execute();
    }

    @Override
    public void onEvent(int tripId, boolean isLongClick, boolean canBeEditedAndDeleted) {
        // Short taps always open the attachments; long taps do nothing unless the adapter reports
        // that the trip can be edited and deleted.
        if (!isLongClick) {
            openAttachments(tripId);
        } else if (canBeEditedAndDeleted) {
            ConfirmDialog dialog = new ConfirmDialog(requireActivity(), getString(R.string.delete_business_trip_question),
                    getString(R.string.ok), getString(R.string.cancel), false);
            // Cancel only closes the dialog.
            dialog.setOnNegativeButtonClickListener(dialog::dismiss);
            dialog.setOnPositiveButtonClickListener(() -> {
                // The dialog closes before the request starts, so the progress dialog takes its
                // place.
                dialog.dismiss();
                deleteTrip(tripId);
            });
            dialog.show();
        }
    }

    /**
     * The attachments screen needs the attachment count (it allows at most five), which the trip
     * list does not carry, so the trip's attachments are counted first.
     */
    private void openAttachments(int tripId) {
        ViewUtil.showProgressDialog(getActivity());
        GetTripAttachmentsHandler handler = new GetTripAttachmentsHandler(tripId);
        handler.setOnCompleteListener(attachments -> {
            ViewUtil.hideProgressDialog();
            Bundle bundle = new Bundle();
            // Stored as a long although tripId is an int, so the receiving screen must read it
            // with getLong.
            bundle.putLong("trip_id", tripId);
            // A null list counts as zero attachments; three attachments give size 3.
            bundle.putInt("size", attachments != null ? attachments.size() : 0);
            navController.navigate(R.id.action_myBusinessTripsFragment_to_attachmentsFragment, bundle);
        });
        handler.setOnErrorListener(this::showError);
        handler.execute();
    }

    private void deleteTrip(int tripId) {
        ViewUtil.showProgressDialog(getActivity());
        DeleteBusinessTripHandler handler = new DeleteBusinessTripHandler(tripId);
        // Success goes straight into a reload, whose completion or error hides the progress
        // dialog.
        handler.setOnCompleteListener(o -> getTrips());
        handler.setOnErrorListener(this::showError);
        handler.execute();
    }

    private void showError(APIError error) {
        ViewUtil.hideProgressDialog();
        // The fragment may already be detached when a late error arrives; the toast is then
        // skipped, but the dialog is still hidden.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), !error.body().equals("") ? error.body() : error.message(), Toast.LENGTH_SHORT).show();
        }
    }
}
