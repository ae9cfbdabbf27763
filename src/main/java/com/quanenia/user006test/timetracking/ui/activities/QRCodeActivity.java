/*
 * Shows the stored account's name and phone number, along with a 280 by 280 QR code that encodes
 * the phone number. The account comes from a JSON string kept in SharedPref, which Gson parses
 * into UserData. A BrightnessObserver is attached to the activity's lifecycle.
 */
package com.quanenia.user006test.timetracking.ui.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.model.UserData;
import com.quanenia.user006test.timetracking.util.BrightnessObserver;
import com.quanenia.user006test.timetracking.util.DecodeUtil;
import com.quanenia.user006test.timetracking.util.SharedPref;

public class QRCodeActivity extends AppCompatActivity {

    /**
     * This method is called when the activity was created.
     * Initialize the view with all the necessary data.
     *
     * @param savedInstanceState the saved instance state of the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_q_r_code);

        Gson gson = new Gson();
        // The name text, the phone text and the QR code below all come from this parsed object.
        UserData userData = gson.fromJson(SharedPref.getAccountString(TimeTrackingApplication.getAppContext()), UserData.class);

        ImageView imageViewQrCode = findViewById(R.id.qr_code);
        TextView textView = findViewById(R.id.text);
        textView.setText(userData.getFirstName() + " " + userData.getLastName() + "\n" + userData.getPhone());

        ImageView close = findViewById(R.id.cancel);
        close.setOnClickListener(v -> onBackPressed());

        // If encoding throws WriterException, bmp stays null, and setImageBitmap(null) leaves the
        // QR image view empty.
        Bitmap bmp = null;
        try {
            bmp = DecodeUtil.encodeAsBitmap(userData.getPhone(), BarcodeFormat.QR_CODE, 280, 280);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        imageViewQrCode.setImageBitmap(bmp);

        // Once registered, the observer receives this activity's lifecycle events until it is
        // destroyed.
        getLifecycle().addObserver(new BrightnessObserver(this));
    }
}
