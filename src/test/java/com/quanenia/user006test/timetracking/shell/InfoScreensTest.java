/*
 * Drives the information screens reached from settings through the real activity, after signing in
 * and opening settings before each test. Each test clicks a row and checks what started. In-app
 * screens are checked through the navigation destination. Outside links are checked through the
 * intents queued on the application shadow. Web screens go through assertWebPage, which calls the
 * page-finished callback by hand, since the shadow WebView only records the URL it was asked to
 * load.
 */
package com.quanenia.user006test.timetracking.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.youtube.player.YouTubePlayerView;
import com.quanenia.user006test.timetracking.AppHost;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.MenuActivity;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** FAQ, manual (videos and web manual), About, terms of use and privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * The activity returned by sign-in, used by every helper in the class.
     */
    private MenuActivity menu;

    @Before
    public void signIn() throws Exception {
        AppHost.startServer();
        menu = Shell.signIn(AppHost.EMAIL, AppHost.PASSWORD);
        // Every test starts on the settings screen, where the open helper clicks its rows.
        Shell.drawer(menu, R.id.settingsFragment);
    }

    @Test
    public void faqRowsExpand() {
        View faq = open(R.id.faq);
        RecyclerView list = faq.findViewById(R.id.recycler_view);
        // One row per entry in the question array.
        assertEquals(menu.getResources().getStringArray(R.array.faq_questions).length, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("How do I start my working day?", ((TextView) row.findViewById(R.id.question_text_view)).getText().toString());
        // Row 0 starts collapsed, and a click on its question expands the answer.
        assertEquals(View.GONE, row.findViewById(R.id.answer_layout).getVisibility());
        row.findViewById(R.id.question_linear_layout).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.answer_layout).getVisibility());
    }

    @Test
    public void manualVideosAndWebManual() {
        View manual = open(R.id.manual);
        // Each pair is a button id and the video number its intent must carry in the whichVideo
        // extra.
        for (int[] video : new int[][]{{R.id.working_time_TV, 1}, {R.id.tasks_TV, 2}}) {
            manual.findViewById(video[0]).performClick();
            // peekNextStartedActivity reads the intent without removing it from the queue.
            Intent player = shadowOf(Shell.app()).peekNextStartedActivity();
            assertEquals(video[1], player.getIntExtra("whichVideo", -1));
            YouTubePlayerView view = AppHost.next(1000).findViewById(R.id.youtube_player);
            // Both buttons load the same video id and differ only in the extra.
            assertEquals(Constants.YOUTUBE_TUTORIAL_VIDEO_ENG, view.getVideoId());
        }

        manual.findViewById(R.id.mobile_app_TV).performClick();
        // getNextStartedActivity removes the intent; it is a chooser that wraps the view intent in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(Shell.app()).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://docs.example/Help/En/MobileApp/Introduction.html", view.getDataString());

        manual.findViewById(R.id.portal_TV).performClick();
        assertWebPage(R.id.webViewFragment, "https://training.example");
        // Goes back to the manual, switches the language, then clicks the same link again on the
        // current fragment's view.
        Shell.nav(menu).popBackStack();
        AppHost.settle(300);
        SharedPref.setLanguage(menu, "sr");
        Shell.fragment(menu).getView().findViewById(R.id.mobile_app_TV).performClick();
        // In this language the mobile manual opens in the in-app web screen instead of through a
        // chooser.
        assertWebPage(R.id.webViewFragment, "https://docs.example/Help/Sr/MobilnaAplikacija/Uvod.html");
    }

    @Test
    public void termsAndPrivacyPages() {
        open(R.id.terms);
        assertWebPage(R.id.termsOfUseFragment, "https://docs.example/Help/En/TermsOfUse.html");
        Shell.nav(menu).popBackStack();
        AppHost.settle(300);
        open(R.id.policy);
        assertWebPage(R.id.privacyPolicyFragment, "https://docs.example/Help/En/PrivacyPolicy.html");
    }

    @Test
    public void aboutShowsVersionAndOpensLinks() {
        View about = Shell.drawer(menu, R.id.aboutFragment).getView();
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version_text_view)).getText().toString());
        about.findViewById(R.id.facebook_image).performClick();
        // Each link click starts an activity whose data URI is checked and then removed from the
        // queue.
        assertEquals("https://www.facebook.com/sampleteam", shadowOf(Shell.app()).getNextStartedActivity().getDataString());
        about.findViewById(R.id.about_address_text_view).performClick();
        assertEquals("http://maps.google.com/maps?&daddr=0.0,0.0", shadowOf(Shell.app()).getNextStartedActivity().getDataString());
    }

    /**
     * Clicks a row on the current fragment, waits, and returns the view of whichever fragment is
     * current after that.
     */
    private View open(int row) {
        Shell.fragment(menu).getView().findViewById(row).performClick();
        AppHost.settle(500);
        return Shell.fragment(menu).getView();
    }

    /** The web screen loads the page and keeps its progress dialog up until the page has loaded. */
    private void assertWebPage(int destination, String url) {
        AppHost.settle(500);
        assertEquals(destination, Shell.nav(menu).getCurrentDestination().getId());
        WebView web = Shell.fragment(menu).getView().findViewById(R.id.webWiew);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Takes the most recent dialog as the progress dialog, so a dialog shown in between would
        // be picked instead.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Calls the client's onPageFinished directly to end the load, and the dialog must close.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(progress.isShowing());
    }
}
