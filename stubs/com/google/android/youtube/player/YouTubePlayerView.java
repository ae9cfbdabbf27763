// Stand-in for the YouTube Android Player API's YouTubePlayerView: a plain view; initialize()
// succeeds at once and the player keeps what it was asked to play. Test hooks: getVideoId(),
// getPlayerStyle().
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    private String videoId;
    private YouTubePlayer.PlayerStyle playerStyle;

    private final YouTubePlayer player = new YouTubePlayer() {
        @Override
        public void setPlayerStyle(PlayerStyle style) {
            playerStyle = style;
        }

        @Override
        public void loadVideo(String id) {
            videoId = id;
        }
    };

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        // The key is never checked and wasRestored is always false, unlike the real player.
        listener.onInitializationSuccess(this, player, false);
    }

    /** Test hook: the id of the video loaded, or null. */
    public String getVideoId() {
        return videoId;
    }

    /** Test hook. */
    public YouTubePlayer.PlayerStyle getPlayerStyle() {
        return playerStyle;
    }
}
