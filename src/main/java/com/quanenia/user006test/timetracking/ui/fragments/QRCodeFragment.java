/*
 * Builds a QR code that encodes the user's phone, today's worked time, company id and a checksum,
 * and shows it while a brightness observer follows the view's lifecycle. The checksum encrypts the
 * phone, the time and the moment the view was built. All values are read once when the view is
 * created, so the code shows the worked time from that moment until the view is rebuilt.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.model.SessionsTime;
import com.quanenia.user006test.timetracking.io.model.UserData;
import com.quanenia.user006test.timetracking.util.BrightnessObserver;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.DecodeUtil;
import com.quanenia.user006test.timetracking.util.EncryptionUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;

import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class QRCodeFragment extends Fragment {
    /**
     * Creation time of the current view; it is set before encryptData reads it.
     */
    private Date date;

    /**
     * Takes no arguments; all data comes from the stored account and today's sessions.
     */
    public static QRCodeFragment getInstance() {
        return new QRCodeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_q_r_code, container, false);
        Typeface tf = Typeface.createFromAsset(requireActivity().getAssets(), "fonts/GOTHIC.TTF");
        ImageView qrCodeView = view.findViewById(R.id.qr_code);
        TextView text = view.findViewById(R.id.text);
        TextView text2 = view.findViewById(R.id.text2);
        text.setTypeface(tf);
        text2.setTypeface(tf);
        // This must be set before encryptData runs, since the checksum includes this date
        // converted to UTC.
        date = new Date();
        long workedTime = SessionsTime.getTodayWorkedTime();
        UserData userData = new Gson().fromJson(SharedPref.getAccountString(TimeTrackingApplication.getAppContext()), UserData.class);
        // The checksum is computed from the same phone and time that the JSON below carries in
        // plain form.
        String encryptedCodeBody = EncryptionUtils.encrypt(encryptData(userData.getPhone(), workedTime));
        JSONObject resultObject = new JSONObject();
        try {
            resultObject.put("phone", userData.getPhone());
            resultObject.put("timeInMilliseconds", workedTime);
            resultObject.put("companyId", userData.getCompanyId());
            resultObject.put("checksum", encryptedCodeBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = null;
        try {
            // The code is 280 by 280 pixels; if encoding fails, the bitmap stays null and the
            // image view is left empty.
            bitmap = DecodeUtil.encodeAsBitmap(resultObject.toString(), BarcodeFormat.QR_CODE, 280, 280);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        qrCodeView.setImageBitmap(bitmap);
        // The observer is tied to this view's lifecycle, so it follows the fragment's state
        // changes while the code is shown and goes with the view.
        getViewLifecycleOwner().getLifecycle().addObserver(new BrightnessObserver(requireActivity()));
        return view;
    }

    /**
     * Joins phone and time with no separator, then adds a dot and the UTC date. For example, phone
     * 555 and 90000 ms give 55590000, then a dot, then the date string.
     */
    private String encryptData(String phoneNumber, long workedTime) {
        return String.format(Locale.getDefault(), "%s%d.%s", phoneNumber, workedTime, DateTimeUtils.convertToUtc(date));
    }
}
