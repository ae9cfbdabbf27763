/*
 * Shows four help entries, and the fragment itself handles clicks on all of them by view id. The
 * working-time and tasks entries start PlayerViewDemoActivity with a video number. The portal
 * entry navigates to the in-app web view destination with a page address. The mobile-app entry
 * does the same only for the Serbian language setting; for any other language it hands the page to
 * an external app through a chooser.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.PlayerViewDemoActivity;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.SharedPref;

public class ManualFragment extends Fragment implements View.OnClickListener {
    private NavController navController;

    public ManualFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_manual, container, false);
        // Found when the view is created and used in onClick for navigation to the web view.
        navController = NavHostFragment.findNavController(this);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView workingTimeTV = view.findViewById(R.id.working_time_TV);
        TextView tasksTV = view.findViewById(R.id.tasks_TV);
        TextView mobileAppTV = view.findViewById(R.id.mobile_app_TV);
        TextView portalTV = view.findViewById(R.id.portal_TV);

        // All four entries share one regular typeface loaded from assets.
        Typeface typefaceItem = Typeface.createFromAsset(requireContext().getAssets(), "fonts/GOTHIC.TTF");
        workingTimeTV.setTypeface(typefaceItem);
        tasksTV.setTypeface(typefaceItem);
        mobileAppTV.setTypeface(typefaceItem);
        portalTV.setTypeface(typefaceItem);

        workingTimeTV.setOnClickListener(this);
        tasksTV.setOnClickListener(this);
        mobileAppTV.setOnClickListener(this);
        portalTV.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by id; a view with none of the four ids does nothing.
        if (view.getId() == R.id.working_time_TV) {
            openTutorial(ManualFragment.this.workingTime);
        } else if (view.getId() == R.id.tasks_TV) {
            openTutorial(ManualFragment.this.tasks);
        } else if (view.getId() == R.id.portal_TV) {
            // The page address is passed as a string argument under the key web_view_url together
            // with the navigation action.
            Bundle bundle = new Bundle();
            bundle.putString("web_view_url","https://training.example");
            navController.navigate(R.id.action_manualFragment_to_webViewFragment, bundle);
        } else if (view.getId() == R.id.mobile_app_TV) {
            // Only the Serbian setting keeps the manual inside the app. Any other language opens
            // the English page through a chooser titled "Portal", so the user picks the app that
            // displays it.
            if (SharedPref.getLanguage(requireContext()).equals(Constants.SERBIAN)) {
                Bundle bundle = new Bundle();
                bundle.putString("web_view_url", "https://docs.example/Help/Sr/MobilnaAplikacija/Uvod.html");
                navController.navigate(R.id.action_manualFragment_to_webViewFragment, bundle);
            } else {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/Help/En/MobileApp/Introduction.html"));
                    startActivity(Intent.createChooser(launchIntent, "Portal"));
            }
        }
    }

    /**
     * These are final fields with literal initializers, which makes them compile-time constants
     * usable as case labels in openTutorial. The same values are sent as the whichVideo extra: 1
     * for working time, 2 for tasks.
     */
    private final int workingTime = 1, tasks = 2;

    private void openTutorial(int whichVideo) {
        Intent intent = new Intent(getActivity(), PlayerViewDemoActivity.class);
        // Any other value starts nothing, so only the two known videos launch the player.
        switch (whichVideo) {
            case workingTime:
                intent.putExtra("whichVideo", workingTime);
                startActivity(intent);
                break;
            case tasks:
                intent.putExtra("whichVideo", tasks);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
