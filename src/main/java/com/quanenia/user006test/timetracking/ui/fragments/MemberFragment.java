/*
 * Shows one team member's detail screen. On view creation it hides the layout and fetches the
 * member by memberId and teamId, then fetches the workload percentage, and reveals the layout once
 * that second request succeeds or fails. Fetched values go into the public LiveData fields and the
 * binding, whose static binding adapters place the map marker and set the avatar, status icon,
 * last-location text and task list. The map view is driven through the fragment lifecycle
 * overrides. Tapping a reaction icon or the message entry sends a notification holding memberId
 * and the chosen text, unless the viewed member is the signed-in user.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quanenia.user006test.timetracking.CustomMapView;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.databinding.FragmentMemberBinding;
import com.quanenia.user006test.timetracking.io.handlers.GetMemberHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetMemberWorkloadPercentage;
import com.quanenia.user006test.timetracking.io.handlers.SendNotificationHandler;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.io.model.Person;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;
import com.quanenia.user006test.timetracking.ui.adapters.TaskAdapter;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.DecodeUtil;
import com.quanenia.user006test.timetracking.util.MessageDialog;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.List;

public class MemberFragment extends Fragment {
    private FragmentMemberBinding binding;
    /**
     * These LiveData fields are public so the layout bound through setFragment(this) can read
     * them; they stay null or empty until getMember's callbacks set them.
     */
    public MutableLiveData<Person> personMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<String> date = new MutableLiveData<>("");
    public MutableLiveData<String> member_workload = new MutableLiveData<>("");
    public MutableLiveData<List<DescriptionDataBase>> tasks = new MutableLiveData<>();
    public MutableLiveData<String> full_member_workload = new MutableLiveData<>("");

    private CustomMapView google_map;

    /**
     * Both stay 0 when the fragment is created without arguments.
     */
    private int memberId, teamId;
    private String teamColor;

    /**
     * Set by an icon branch of sendNotificationClick or by the message dialog just before
     * sendNotification, and read by body() when the request is built.
     */
    private String textToSend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MembersFragment.setAdapter fills this bundle with the same three keys when it navigates
        // here.
        if (getArguments() != null) {
            memberId = getArguments().getInt("memberId");
            teamId = getArguments().getInt("teamId");
            teamColor = getArguments().getString("teamColor");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Typeface face = Typeface.createFromAsset(requireContext().getAssets(),
                "fonts/GOTHICB.TTF");

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_member, container, false);
        binding.setFragment(this);
        binding.setLifecycleOwner(this);

        google_map = binding.map;
        // The map view must get onCreate with the saved state before the forwarded onResume,
        // onPause, onStop, onLowMemory and onDestroy calls below.
        google_map.onCreate(savedInstanceState);
        binding.startSessionTV.setTypeface(face);
        binding.worklaodMemberTV.setTypeface(face);
        binding.fullWorkloadTV.setTypeface(face);

        if (teamColor != null) {
            // SRC_ATOP paints the team colour over the drawable's opaque pixels and keeps its
            // transparency; parseColor accepts strings such as "#RRGGBB" and throws
            // IllegalArgumentException on anything it cannot parse.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.parseColor(teamColor), PorterDuff.Mode.SRC_ATOP);
            Drawable drawable = AppCompatResources.getDrawable( requireContext(), R.drawable.button);
            if (drawable != null)
                drawable.setColorFilter(filter);
            binding.workloadMemberIv.setImageDrawable(drawable);
        }

        // Kept invisible so half-filled fields are not shown; the workload callbacks set it back
        // to VISIBLE.
        binding.getRoot().setVisibility(View.INVISIBLE);
        getMember();
        return binding.getRoot();
    }


    @Override
    public void onResume() {
        super.onResume();
        google_map.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        google_map.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        google_map.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        google_map.onLowMemory();
    }

    @Override
    public void onStop() {
        super.onStop();
        google_map.onStop();
    }


    /**
     * Chains two requests: the workload request is created and started only inside the member
     * callback, so the two never run at the same time.
     */
    private void getMember(){
        ViewUtil.showProgressDialog(requireContext());
        GetMemberHandler getMemberHandler = new GetMemberHandler(memberId,teamId);
        getMemberHandler.setOnCompleteListener(person ->{
            // The response can arrive after the fragment is detached, and requireActivity or
            // requireContext would then throw IllegalStateException.
            if (!isAdded()) return;
            if(person!=null){

                ((MenuActivity) requireActivity()).getSupportActionBar().setTitle
                        (person.getFirstName()+" "+person.getLastName());


                personMutableLiveData.setValue(person);

                 // Left at its initial "" when the response has no timestamp.
                 if(person.getTimeStamp() !=null)
                    date.setValue(person.getTimeStamp());

                 if(person.getTasks()!=null){
                     tasks.setValue(person.getTasks());
                 }



                binding.setPerson(person);
            }
            // Started even when person is null, so the progress dialog is still dismissed and the
            // layout revealed on that path.
            GetMemberWorkloadPercentage getWorkload = new GetMemberWorkloadPercentage(memberId,teamId);
            getWorkload.setOnCompleteListener(workload -> {
               if(workload!=null) {
                   member_workload.setValue(workload);
               }
                // Both the success and the error path close the dialog and show the layout, so a
                // missing workload only leaves member_workload at "".
                ViewUtil.hideProgressDialog();
                binding.getRoot().setVisibility(View.VISIBLE);

            });
            getWorkload.setOnErrorListener(error -> {
               ViewUtil.hideProgressDialog();
               binding.getRoot().setVisibility(View.VISIBLE);
            });
            getWorkload.execute();
        });

        getMemberHandler.setOnErrorListener(apiError -> {
            if (!isAdded()) return;
            // Shows the error body unless it is empty, in which case the error message is shown
            // instead.
            Toast.makeText(requireContext(), apiError.body().equals("")?apiError.message():apiError.body(),
                    Toast.LENGTH_SHORT).show();
            ViewUtil.hideProgressDialog();
        });

        getMemberHandler.execute();

    }

    /**
     * Runs when the bound Person changes. Both coordinates must be non-empty strings, and they are
     * parsed with Double.parseDouble, which throws NumberFormatException on non-numeric text. The
     * marker and camera move wait for getMapAsync to deliver the map, and zoom level 18 frames the
     * point at street scale.
     */
    @BindingAdapter("member_google_map")
    public static void setMarker(MapView mapView, Person person){
        if(person==null)
            return;
        if(person.getLatitude()!=null && !person.getLatitude().equals("") &&
                person.getLongitude()!=null && !person.getLongitude().equals("")) {
            LatLng latLng = new LatLng(Double.parseDouble(person.getLatitude()), Double.parseDouble(person.getLongitude()));
            if (mapView != null) {
                mapView.getMapAsync(map -> {
                    map.addMarker(new MarkerOptions()
                            .position(latLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin)));
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
                });
            }
        }
    }

    /**
     * A non-empty avatar string is handed to DecodeUtil, which runs in the background and passes
     * the bitmap to setImageBitmap; a null or empty avatar shows the default user drawable.
     */
    @BindingAdapter("setAvatar")
    public static void setAvatar(CircleImageView imageView,Person person){
      if(person == null)
          return;
        if (person.getAvatar() != null && !person.getAvatar().equals("")) {
            new DecodeUtil(person.getAvatar(), imageView::setImageBitmap)
                    .execute();
        }else{
            imageView.setImageResource(R.drawable.user);
        }
    }

    @BindingAdapter("setStatus")
    public static void setStatus(ImageView imageView, Person person){
        if(person==null)
            return;
        // Status 1, 2 and 3 pick the active, paused and inactive icons; any other value leaves the
        // current image as it is.
        switch(person.getStatus()){
            case 1: imageView.setImageResource(R.drawable.circle_green);
            break;
            case 2: imageView.setImageResource(R.drawable.status_pause);
            break;
            case 3: imageView.setImageResource(R.drawable.inactive_circle);
            break;
            default: break;
        }
    }

    @BindingAdapter("setText")
    public static void setText(TextView timeStamp,String date){
        // Converts the UTC timestamp to local time and places it in the last_location format
        // string.
        timeStamp.setText(timeStamp.getResources().getString(R.string.last_location,
                DateTimeUtils.utcToLocalTime(date,false)));
    }


    /**
     * Click handler shared by several bound views, told apart by comparing the clicked view with
     * the binding fields. A view that matches no branch sends whatever textToSend already holds.
     */
    public void sendNotificationClick(View view) {
        // Stops users from sending a notification to themselves.
        if (memberId == (SharedPref.getUserId(requireContext()))) {
            Toast.makeText(requireContext(), getString(R.string.notification_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if (view == binding.callIV) {
            textToSend = getString(R.string.call_me);
        } else if (view == binding.likeIV) {
            textToSend = getString(R.string.like);
        } else if (view == binding.smileyIV) {
            textToSend = getString(R.string.smile);
        }else if (view==binding.messageTV){
            // The dialog sends on its own callback, so returning here avoids a second send with
            // the old text.
            openDialog();
            return;
        }

        sendNotification();
    }

    @BindingAdapter(value = "memberTasks")
    public static void setAdapter(RecyclerView recyclerView, List<DescriptionDataBase> tasks) {

        // A new adapter is built each time the bound task list changes.
        TaskAdapter adapter = new TaskAdapter(recyclerView.getContext());
        adapter.setData(tasks, 2, false);
        recyclerView.setAdapter(adapter);

    }



    private void openDialog() {
        MessageDialog dialog = new MessageDialog(requireContext());
        dialog.setOnSendButtonClickInterface(textToSend -> {
            // The lambda parameter shadows the field, so this. is needed to store the typed text
            // where body() reads it.
            this.textToSend = textToSend;
            sendNotification();
            dialog.dismiss();
        });
        dialog.show();
    }


    private void sendNotification() {
        ViewUtil.showProgressDialog(requireContext());
        // body() is read now, so the request holds the text as it is at this moment.
        SendNotificationHandler handler = new SendNotificationHandler(body());

        handler.setOnCompleteListener(o -> {
            if (!isAdded()) return;
            Toast.makeText(requireContext(), getString(R.string.sent), Toast.LENGTH_SHORT).show();
            ViewUtil.hideProgressDialog();
        });

        handler.setOnErrorListener(apiError -> {
            if (!isAdded()) return;
            Toast.makeText(requireContext(), getString(R.string.sent_failed),
                    Toast.LENGTH_SHORT).show();
            ViewUtil.hideProgressDialog();
        });

        handler.execute();
    }

    /**
     * For memberId 42 and the text "hello" this gives {"AssignedTo": 42, "Content": "hello"}.
     */
    private HashMap<String, Object> body() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("AssignedTo", memberId);
        hashMap.put("Content", textToSend);
        return hashMap;
    }
}
