/*
 * Displays an attachment image that arrives as a base64 string in the "blob" extra, decoded with
 * FileUtils.createBitmap when "tagValue" is "1". After setting the image it hides the progress
 * dialog. On back it stores a flag telling SharedPref that attachments should not be refreshed.
 */
package com.quanenia.user006test.timetracking.ui.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.util.FileUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;

public class AttachmentPreviewActivity extends AppCompatActivity {

    private ImageView imageView;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attachment_preview);

        imageView = findViewById(R.id.activity_preview_image_view);
        if (getIntent() != null) {
            String base64String = getIntent().getStringExtra("blob");
            if (base64String != null) {
                String tag = getIntent().getStringExtra("tagValue");
                // setData runs only when both extras are present, so hideProgressDialog is reached
                // only on that path.
                if (tag != null)
                    setData(base64String, tag);
            }
        }
    }

    private void setData (String base64String, String tag) {
        // The match ignores case; any other tag leaves the image view empty but still hides the
        // progress dialog.
        if (tag.equalsIgnoreCase("1")) {
            Bitmap bitmap = FileUtils.createBitmap(base64String);
            imageView.setImageBitmap(bitmap);
        }
        ViewUtil.hideProgressDialog();
    }

    @Override
    public void onBackPressed () {
        super.onBackPressed();
        // The flag is stored after super.onBackPressed, so it is written whenever the user leaves
        // with back.
        SharedPref.setShouldNotRefreshAttachments(this, true);
    }

}
