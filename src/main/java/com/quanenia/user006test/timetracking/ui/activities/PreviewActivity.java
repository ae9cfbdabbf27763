/*
 * Shows one attachment of a task or of a business trip, selected by three intent extras: the owner
 * id, a case constant and the attachment id. onCreate shows a progress dialog, then getData
 * fetches every attachment of the owner through the handler for that case and scans for the
 * matching id. setData shows a decoded bitmap for image attachments and a pdf placeholder for any
 * other type. Each handler's completion and error listeners hide the progress dialog.
 */
package com.quanenia.user006test.timetracking.ui.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.handlers.GetAttachmentsHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetTripAttachmentsHandler;
import com.quanenia.user006test.timetracking.io.model.Attachment;
import com.quanenia.user006test.timetracking.io.model.TaskAttachment;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.DecodeUtil;
import com.quanenia.user006test.timetracking.util.ViewUtil;

/**
 * This class displays the preview of the attachment of a task and a business trip.
 */
public class PreviewActivity extends AppCompatActivity {

    /**
     * This field is filled by ButterKnife.bind in onCreate and must be bound before setData runs.
     */
    @BindView(R.id.activity_preview_image_view)
    ImageView imageView;

    /**
     * This is the id of the task or trip whose attachments are requested. Like the two fields
     * below, it defaults to 0 when its extra is absent.
     */
    private int id;
    private int attachmentId;
    private int whichCase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        // Binding has to follow setContentView, because the view is looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        if (getIntent() != null) {
            id = getIntent().getIntExtra("id", 0);
            whichCase = getIntent().getIntExtra("which_case", 0);
            attachmentId = getIntent().getIntExtra("attachment_id", 0);
        }

        // The progress dialog is hidden once the request answers, whether or not an attachment
        // id matches.
        ViewUtil.showProgressDialog(this);
        getData();
    }

    /**
     * This member fetches the data for the given attachment.
     */
    private void getData() {
        // whichCase selects which handler fetches the list, and a value matching neither constant
        // starts no request.
        switch (whichCase) {
            case Constants.ATTACHMENT_TASK:
                GetAttachmentsHandler getAttachmentsHandler = new GetAttachmentsHandler(id);
                getAttachmentsHandler.setOnCompleteListener(taskAttachmentList -> {
                    // Only the first attachment whose id matches is shown, and the loop stops
                    // there. If none matches, nothing is set on the image view.
                    for (TaskAttachment attachment : taskAttachmentList) {
                        if (attachment.getId() == attachmentId) {
                            // The attachment type is read from the value of the first tag.
                            setData(attachment.getBlob(),
                                    attachment.getTaskDetailsTags().get(0).getTagValue());
                            break;
                        }
                    }
                    ViewUtil.hideProgressDialog();
                });
                getAttachmentsHandler.setOnErrorListener(error -> {
                    // The toast shows the error body, falling back to the error message when the
                    // body is an empty string.
                    Toast.makeText(this, !error.body().equals("") ? error.body() : error.message(), Toast.LENGTH_SHORT).show();
                    ViewUtil.hideProgressDialog();
                });
                getAttachmentsHandler.execute();
                break;
            case Constants.ATTACHMENT_TRIP:
                GetTripAttachmentsHandler getTripAttachmentsHandler = new GetTripAttachmentsHandler(id);
                getTripAttachmentsHandler.setOnCompleteListener(attachmentList -> {
                    for (Attachment attachment : attachmentList) {
                        if (attachment.getId() == attachmentId) {
                            setData(attachment.getBlob(),
                                    attachment.getTags().get(0).getTagValue());
                            break;
                        }
                    }
                    ViewUtil.hideProgressDialog();
                });
                getTripAttachmentsHandler.setOnErrorListener(error -> {
                    Toast.makeText(this, !error.body().equals("") ? error.body() : error.message(), Toast.LENGTH_SHORT).show();
                    ViewUtil.hideProgressDialog();
                });
                getTripAttachmentsHandler.execute();
                break;
        }
    }

    /**
     * This member sets the data to the image view.
     *
     * @param image the image blob
     * @param type type of the attachment, "1" for an image, anything else is shown as pdf
     */
    private void setData(String image, String type) {
        // The comparison ignores case. For example, type "1" decodes the blob into a bitmap, while
        // "2" shows the pdf placeholder.
        if (type.equalsIgnoreCase("1")) {
            // The image view is updated from the callback given to DecodeUtil, not directly in
            // this method.
            DecodeUtil decodeUtil = new DecodeUtil(image, bitmap -> imageView.setImageBitmap(bitmap));
            decodeUtil.execute();
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_pdf_placeholder));
        }

        ViewUtil.hideProgressDialog();
    }
}
