package com.quanenia.user006test.timetracking.util;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Base for activities with a YouTube player: a recoverable initialisation error shows the
 * player's error dialog, any other error a toast; on return from the recovery dialog the player
 * is initialised again.
 */
public abstract class YouTubeFailureRecoveryActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    /**
     * Request code of the recovery dialog. onActivityResult reacts to this value only.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    // the same placeholder key the player screen uses
    private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, errorReason.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so a retry follows whatever the dialog returned.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retries with this activity as the listener, so a second failure comes back to
            // onInitializationFailure and may show the dialog again.
            getYouTubePlayerProvider().initialize(DEVELOPER_KEY, this);
        }
    }

    /**
     * The player view or fragment to initialise again after recovery.
     */
    protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
