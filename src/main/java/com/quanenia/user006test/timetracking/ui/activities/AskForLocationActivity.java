/*
 * Shows a screen that asks for location permissions and reports the outcome to the activity that
 * started it through setResult and finish. onCreate reads the "whichScreen" extra, which picks the
 * Intent returned with the result. The button starts a permission request, and
 * onRequestPermissionsResult turns the answers into RESULT_OK or RESULT_CANCELED. On Android 11
 * the goToSettings flag marks the second, background-only request, and a denial there opens a
 * dialog that leads to the app's settings page. onResume checks again whenever the screen comes
 * back and finishes with RESULT_OK once every permission is granted.
 */
package com.quanenia.user006test.timetracking.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.util.ConfirmDialog;
import com.quanenia.user006test.timetracking.util.PermissionUtils;

public class AskForLocationActivity extends AppCompatActivity {

    /**
     * One request code serves both the foreground and the background request, so goToSettings, not
     * the code, tells the two answers apart.
     */
    private final int LOCATION_REQ_CODE = 20;
    /**
     * When this is 1, the returned Intent targets SplashScreenActivity; any other value, including
     * the default -1, targets MainActivity.
     */
    private int whichScreen;
    /**
     * Set just before the background-only request, so that a later denial opens the settings
     * dialog instead of cancelling.
     */
    private boolean goToSettings;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_for_location);

        // A missing extra leaves whichScreen at -1, which takes the MainActivity branch in both
        // result paths.
        if (getIntent() != null)
            whichScreen = getIntent().getIntExtra("whichScreen", -1);

        initView();
    }

    @Override
    protected void onResume () {
        super.onResume();
        // Runs on first display and again after returning from the permission prompt or the
        // settings page, so a user who already has every permission never stays on this screen.
        if (hasPermissions()) {
            Intent i;
            if (whichScreen == 1) {
                i = new Intent(this, SplashScreenActivity.class);
            } else {
                i = new Intent(this, MainActivity.class);
            }
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Intent i;
        if (whichScreen == 1) {
            i = new Intent(this, SplashScreenActivity.class);
        }
        else {
            i = new Intent(this, MainActivity.class);
        }
        // Android 11 (R) needs background location requested separately after foreground location,
        // so a full grant there requests it, when still missing, instead of finishing.
        if (requestCode == LOCATION_REQ_CODE) {
            // An empty grantResults array counts as a full grant here, because
            // allPermissionsAllowed finds no denied entry in it.
            if (allPermissionsAllowed(grantResults)) {
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        goToSettings = true;
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                LOCATION_REQ_CODE);
                    } else {
                        // Reached when background location is already granted; with a rationale
                        // pending, the dialog points to settings, otherwise everything is granted.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                            openDialog();
                        else {
                            setResult(Activity.RESULT_OK, i);
                            finish();
                        }
                    }

                    // Returning skips the finish at the bottom, so the screen stays open while the
                    // background request or the dialog is pending.
                    return;
                }
                else
                    setResult(Activity.RESULT_OK, i);
            }
            else {
                // With goToSettings set, this denial answers the background request, so the dialog
                // offers settings and onResume rechecks when the user returns.
                if (goToSettings) {
                    openDialog();
                    return;
                }
                else
                    setResult(Activity.RESULT_CANCELED, i);
            }
        }
        // Only the first grant result decides request code 21; for code 20 outside Android 11 the
        // result was already set above and the flow just falls through to finish.
        if (requestCode == 21)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                setResult(Activity.RESULT_OK, i);
            else
                setResult(Activity.RESULT_CANCELED, i);
        finish();
    }

    /**
     * Returns false on the first entry that is not PERMISSION_GRANTED; for example {GRANTED,
     * DENIED} gives false, and an empty array gives true.
     */
    private boolean allPermissionsAllowed (int[] grantResults) {
        for (int i : grantResults)
            if (i != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }

    @Override
    public void onBackPressed () {
        // Back reports RESULT_CANCELED with an empty Intent; the dialog's cancel button goes
        // through this same method.
        super.onBackPressed();
        Intent i = new Intent();
        setResult(Activity.RESULT_CANCELED, i);
        finish();
    }

    private void initView () {
        // The regular face is used for the body text and the bold face for the header and the
        // button.
        Typeface custom_typeface = Typeface.createFromAsset(this.getAssets(), "fonts/GOTHIC.TTF");
        Typeface custom_typeface_gb = Typeface.createFromAsset(this.getAssets(), "fonts/GOTHICB.TTF");

        TextView header = findViewById(R.id.location_header);
        TextView text = findViewById(R.id.location_text);
        Button turnOn = findViewById(R.id.turn_on_btn);

        turnOn.setTypeface(custom_typeface_gb);
        header.setTypeface(custom_typeface_gb);
        text.setTypeface(custom_typeface);
        // Both branches check first and finish with RESULT_OK if already granted; only R asks for
        // LOCATION_PERMISSIONS alone, the other branch asks for geofencingPermissions().
        turnOn.setOnClickListener(view -> {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.R) {
                if (hasPermissions()) {
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                } else
                    ActivityCompat.requestPermissions(this, PermissionUtils.LOCATION_PERMISSIONS, LOCATION_REQ_CODE);
            }
            else {
                if (hasPermissions()) {
                    setResult(Activity.RESULT_OK, new Intent());
                    finish();
                } else
                    ActivityCompat.requestPermissions(this, PermissionUtils.geofencingPermissions(), LOCATION_REQ_CODE);
            }
        });
    }

    /**
     * The positive button opens this app's details page in system settings, and the negative
     * button acts as a back press that returns RESULT_CANCELED before dismissing.
     */
    private void openDialog () {
        ConfirmDialog dialog = new ConfirmDialog(this, getString(R.string.background_location_needed), getString(R.string.settings), getString(R.string.cancel), false);
        dialog.setOnPositiveButtonClickListener(() -> {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The "package:" URI with this app's package name selects this app's details page, not
            // the general settings list.
            intent.setData(Uri.parse("package:" + getPackageName()));
            // With NO_HISTORY and EXCLUDE_FROM_RECENTS the settings page is not kept in the back
            // stack or recents, so leaving it returns here and onResume checks again.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        });
        dialog.setOnNegativeButtonClickListener( () -> {
            onBackPressed();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * True only if every permission from geofencingPermissions() is granted; an empty list yields
     * true.
     */
    private boolean hasPermissions () {
        for (String permission : PermissionUtils.geofencingPermissions())
            if (ActivityCompat.checkSelfPermission(AskForLocationActivity.this, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        return true;
    }
}
