/*
 * Builds an about screen: a version line and a set of link entries, each made of a text view and
 * an icon. initView runs from onCreateView; it fills in the version and sets fonts and click
 * handlers. Both views of each entry route to onClick, which maps the view id to a web URL and
 * opens it with an ACTION_VIEW intent. The address entry instead starts a maps intent directly,
 * inside the switch. The version line comes from a string resource joined with the package's
 * versionName.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;

public class AboutFragment extends Fragment implements View.OnClickListener {
    /**
     * Assigned in initView just before setAbout writes to it.
     */
    private TextView                            versionTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onClick(View view) {
        // An empty string means no URL was picked. Unmatched ids and the address case leave it
        // empty, so the check below opens nothing for them.
        String url = "";
        // Each pair of cases sends the text view and the icon of one entry to the same URL.
        switch (view.getId()) {
            case R.id.facebook_image:
            case R.id.about_facebook_text_view:
                url = "https://www.facebook.com/sampleteam";
                break;
            case R.id.twitter_image:
            case R.id.about_twitter_text_view:
                url = "https://twitter.com/sampleteam";
                break;
            case R.id.youtube_image:
            case R.id.about_youtube_text_view:
            url = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/featured";
            break;
            case R.id.linkedin_image:
            case R.id.about_linkedin_text_view:
                url = "https://www.linkedin.com/company/1234567/admin/";
                break;
            case R.id.instagram_image:
            case R.id.about_instagram_text_view:
                url = "https://www.instagram.com/sampleteam/";
                break;
            case R.id.pin_image:
            case R.id.about_address_text_view:

          // This case starts its own intent and leaves url empty, so the later block does not
          // start a second activity.
          startActivity(new Intent(Intent.ACTION_VIEW,
                  Uri.parse("http://maps.google.com/maps?&daddr=0.0,0.0")));
                break;
        }

        if(!url.equalsIgnoreCase("")) {
            // ACTION_VIEW with a web URI lets the system choose an app that handles it. If no app
            // can, startActivity throws ActivityNotFoundException.
            Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
            startActivity(i);
        }
    }

    private void setAbout() {
        try {
            // Looks up this app's own package through the application context. Only versionName is
            // read from the result, even though GET_ACTIVITIES is passed.
            PackageInfo packageInfo = TimeTrackingApplication.getAppContext()
                    .getPackageManager()
                    .getPackageInfo(TimeTrackingApplication.getAppContext().getPackageName(), PackageManager.GET_ACTIVITIES);

            // For example, a version resource of "Version" and a versionName of "1.2" display as
            // "Version 1.2".
            String versionName = getString(R.string.version) + " " + packageInfo.versionName;

            versionTextView.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup targets the running package itself. If it fails, the stack trace is
            // printed and the text view keeps whatever the layout gave it.
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        // One typeface is shared by the email and link text views. The version text keeps its
        // layout font.
        Typeface typeface = Typeface.createFromAsset(requireContext().getAssets(), "fonts/GOTHIC.TTF");

        // Must be assigned before setAbout, which writes into this view.
        versionTextView = view.findViewById(R.id.about_version_text_view);
        setAbout();

        // The email text only gets the font. It has no click listener, so onClick never sees it.
        TextView emailTextView = view.findViewById(R.id.about_email_text_view);
        emailTextView.setTypeface(typeface);


        // Each link entry registers both its text view and its icon with this fragment's onClick.
        view.findViewById(R.id.about_facebook_text_view).setOnClickListener(this);
        TextView facebookTextView = view.findViewById(R.id.about_facebook_text_view);
        facebookTextView.setTypeface(typeface);
        view.findViewById(R.id.facebook_image).setOnClickListener(this);

        view.findViewById(R.id.about_twitter_text_view).setOnClickListener(this);
        TextView twitterTextView = view.findViewById(R.id.about_twitter_text_view);
        twitterTextView.setTypeface(typeface);
        view.findViewById(R.id.twitter_image).setOnClickListener(this);

        view.findViewById(R.id.about_instagram_text_view).setOnClickListener(this);
        TextView instagramTextView = view.findViewById(R.id.about_instagram_text_view);
        instagramTextView.setTypeface(typeface);
        view.findViewById(R.id.instagram_image).setOnClickListener(this);

        view.findViewById(R.id.about_linkedin_text_view).setOnClickListener(this);
        TextView linkedinTextView = view.findViewById(R.id.about_linkedin_text_view);
        linkedinTextView.setTypeface(typeface);
        view.findViewById(R.id.linkedin_image).setOnClickListener(this);

        view.findViewById(R.id.about_youtube_text_view).setOnClickListener(this);
        TextView youtubeTextView = view.findViewById(R.id.about_youtube_text_view);
        youtubeTextView.setTypeface(typeface);
        view.findViewById(R.id.youtube_image).setOnClickListener(this);

        // The address text and pin icon lead to the maps case in onClick rather than to a URL.
        view.findViewById(R.id.about_address_text_view).setOnClickListener(this);
        TextView addressTextView = view.findViewById(R.id.about_address_text_view);
        addressTextView.setTypeface(typeface);
        view.findViewById(R.id.pin_image).setOnClickListener(this);

    }
}
