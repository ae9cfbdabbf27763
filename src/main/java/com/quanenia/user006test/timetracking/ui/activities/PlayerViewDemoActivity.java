/*
 * Plays one tutorial video in a full-window YouTube player with a close button, choosing the video
 * from an integer intent extra. onCreate reads the extra into whichVideo and starts player
 * initialization. When the library reports success, onInitializationSuccess combines whichVideo
 * with the stored language to pick the video id. Failures go to the recovery base class, and
 * getYouTubePlayerProvider hands that class the same player view.
 */
package com.quanenia.user006test.timetracking.ui.activities;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.YouTubeFailureRecoveryActivity;

/**
 * This class displays the video from the YouTube player.
 */
public class PlayerViewDemoActivity extends  YouTubeFailureRecoveryActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Holds the video number from the intent. It stays -1 when the extra is absent and 0 when
     * getIntent returns null; neither value matches a case below, so no video loads.
     */
    private int whichVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView adds content, so
        // this call must stay above it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_player_view_demo);

        if (getIntent() != null) {
            whichVideo = getIntent().getIntExtra("whichVideo", -1);
        }

        initView();
    }

    /**
     * This member initializes all ui views.
     */
    private void initView() {
        ImageView cancelImage = findViewById(R.id.cancel_button);
        cancelImage.setOnClickListener(view ->
                finish());

        YouTubePlayerView youTubePlayerView =
                findViewById(R.id.youtube_player);
        // Initialization is asynchronous, and its result arrives through this activity's
        // onInitializationSuccess or onInitializationFailure.
        youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", this);

    }

    @Override
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_player);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        // A restored player already holds its video and position, so a video is loaded only on a
        // fresh initialization.
        if (!wasRestored) {
            // Each case loads a Serbian video when the language is Serbian and the shared English
            // tutorial when it is English. Any other language, or a number outside 1 to 4, leaves
            // the player empty; for example, whichVideo 3 with English loads the English tutorial.
            switch (whichVideo) {
                case 1:
                    if (SharedPref.getLanguage(this).equals(Constants.SERBIAN)) {
                        player.loadVideo(Constants.WORKING_TIME_SRB);
                    } else if (SharedPref.getLanguage(this).equals(Constants.ENGLISH)) {
                        player.loadVideo(Constants.YOUTUBE_TUTORIAL_VIDEO_ENG);
                    }
                    break;
                case 2:
                    if (SharedPref.getLanguage(this).equals(Constants.SERBIAN)) {
                        player.loadVideo(Constants.TASKS_SRB);
                    } else if (SharedPref.getLanguage(this).equals(Constants.ENGLISH)) {
                        player.loadVideo(Constants.YOUTUBE_TUTORIAL_VIDEO_ENG);
                    }
                    break;
                case 3:
                    if (SharedPref.getLanguage(this).equals(Constants.SERBIAN)) {
                        player.loadVideo(Constants.BUSINESS_TRIP_SRB);
                    } else if (SharedPref.getLanguage(this).equals(Constants.ENGLISH)) {
                        player.loadVideo(Constants.YOUTUBE_TUTORIAL_VIDEO_ENG);
                    }
                    break;
                case 4:
                    if (SharedPref.getLanguage(this).equals(Constants.SERBIAN)) {
                        player.loadVideo("gD3-OmDdKQI");
                    } else if (SharedPref.getLanguage(this).equals(Constants.ENGLISH)) {
                        player.loadVideo(Constants.YOUTUBE_TUTORIAL_VIDEO_ENG);
                    }
                    break;
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult youTubeInitializationResult) {
        super.onInitializationFailure(provider, youTubeInitializationResult);
    }
}
