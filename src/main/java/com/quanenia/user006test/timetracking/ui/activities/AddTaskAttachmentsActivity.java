/*
 * Lets the user pick a camera photo or a document, reads the chosen file fully into a base64
 * string, and posts it with a note to the task whose id arrived in the intent. The camera route
 * checks the camera permission first and reaches openCamera either directly or through
 * onPermissionsGranted. onActivityResult passes the returned URI to setFile, which fills blob and
 * tags; addAttachment then sends them through AddTaskAttachmentHandler and closes the screen on
 * success. Only setFile assigns blob and tags, so they stay null until a file has been read.
 */
package com.quanenia.user006test.timetracking.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.handlers.AddTaskAttachmentHandler;
import com.quanenia.user006test.timetracking.io.model.BusinessTripDetailTag;
import com.quanenia.user006test.timetracking.util.CameraDocumentDialog;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.FileUtils;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Adds a photo or a PDF with a note to the task in the "task_id" extra, then closes. The task
 * twin of AddAttachmentFragment, without expense, currency, category or location.
 */
public class AddTaskAttachmentsActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Serves both as the activity-result code and as the camera permission request code; it must
     * differ from DOCUMENT_REQUEST_CODE so onActivityResult can tell the two results apart.
     */
    private static final int CAMERA_REQUEST_CODE = 2000;
    private static final int DOCUMENT_REQUEST_CODE = 123;

    private int taskId;
    private ImageView attachmentImageView;
    private TextView addPhotoTextView;
    private EditText noteEditText;
    /**
     * Base64 of the whole chosen file; it stays null until setFile succeeds, and addAttachment
     * treats null as no file chosen.
     */
    private String blob;
    /**
     * Holds the one document tag describing the current file; it is replaced on each new file.
     */
    private List<BusinessTripDetailTag> tags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_task_attachments);
        // A missing extra gives task 0, which is still sent as TaskId.
        taskId = getIntent().getIntExtra("task_id", 0);

        ImageView back = findViewById(R.id.toolbar_left_iv);
        // The back icon depends on the stored country, compared ignoring case; every other country
        // gets the default icon.
        back.setImageResource(SharedPref.getCountry(this).equalsIgnoreCase(Constants.SERBIA) ? R.drawable.btn_back_mts : R.drawable.btn_back);
        back.setOnClickListener(v -> onBackPressed());
        findViewById(R.id.toolbar_done_tv).setOnClickListener(v -> addAttachment());

        attachmentImageView = findViewById(R.id.task_attachment_image_view);
        attachmentImageView.setOnClickListener(v -> chooseFile());
        addPhotoTextView = findViewById(R.id.add_photo_text_view);
        noteEditText = findViewById(R.id.task_attachment_note_edit_text);
    }

    private void chooseFile() {
        CameraDocumentDialog dialog = new CameraDocumentDialog(this);
        dialog.setOnCameraButtonClickListener(() -> {
            // Without the permission the request goes out with CAMERA_REQUEST_CODE; a grant comes
            // back through onPermissionsGranted, which opens the camera.
            if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                openCamera();
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.camera_permission),
                        CAMERA_REQUEST_CODE, Manifest.permission.CAMERA);
            }
        });
        dialog.setOnDocumentButtonClickListener(this::openDocument);
    }

    private void openDocument() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any MIME type can be picked here; setFile rejects files that FileUtils does not accept
        // and shows the PDF-or-image message.
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, DOCUMENT_REQUEST_CODE);
    }

    /**
     * The camera writes into a cache file shared through the FileProvider. The file's URI is kept
     * in SharedPref so the result can still find it if this screen is recreated meanwhile.
     */
    private void openCamera() {
        // The current-millis suffix gives every capture its own file name in the app cache.
        File photo = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        // A plain file: URI is stored for setFile to resolve later, while the camera itself gets
        // the content URI below.
        SharedPref.setPictureUri(this, Uri.fromFile(photo).toString());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,
                "com.quanenia.user006test.timetracking.provider", photo));
        // Grants the camera app write access to the content URI, without which the capture could
        // not write the photo.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or picker leaves the current file and blob unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CAMERA_REQUEST_CODE) {
            // With EXTRA_OUTPUT the camera may return no data, so the stored file URI is read back
            // instead.
            setFile(Uri.parse(SharedPref.getPictureUri(this)));
        } else if (requestCode == DOCUMENT_REQUEST_CODE && data != null && data.getData() != null) {
            setFile(data.getData());
        }
    }

    /** Reads a PDF or an image into the base64 blob, tags it ("1" image, "2" PDF) and shows it. */
    private void setFile(Uri uri) {
        // Only when FileUtils accepts the URI is it resolved to a local path; a refusal and an
        // unresolvable URI both end with the same message and no change.
        String path = FileUtils.getFileExtension(this, uri) ? FileUtils.getPath(this, uri) : null;
        if (path == null) {
            Toast.makeText(this, R.string.pdf_or_image_file, Toast.LENGTH_SHORT).show();
            return;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Reads the file in 8 KB chunks into memory. Base64 then grows it by about a third, so a 3
        // MB photo becomes roughly 4 MB of text.
        try (InputStream input = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // A read failure returns before blob is touched, so a previously chosen file stays
            // selected.
            Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        // Base64.DEFAULT wraps lines every 76 characters, so the blob contains newlines.
        blob = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);

        // Only the path suffix decides the type: a.PDF gives tag value "2", and anything else is
        // treated as an image and gets "1".
        boolean isPdf = path.toLowerCase().endsWith(".pdf");
        BusinessTripDetailTag tag = new BusinessTripDetailTag();
        tag.setTagType("document");
        tag.setTagValue(isPdf ? "2" : "1");
        // singletonList is immutable; the list is only placed into the request body.
        tags = Collections.singletonList(tag);

        if (isPdf) {
            attachmentImageView.setImageResource(R.drawable.ic_pdf_placeholder);
        } else {
            attachmentImageView.setImageBitmap(FileUtils.createBitmap(path));
        }
        addPhotoTextView.setVisibility(View.GONE);
    }

    /** A file and a note are required; on success the screen closes. */
    private void addAttachment() {
        String note = noteEditText.getText().toString().trim();
        // A note of only spaces counts as empty after trim.
        if (blob == null || note.isEmpty()) {
            Toast.makeText(this, R.string.fill_fields, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, Object> body = new HashMap<>();
        body.put("TaskId", taskId);
        body.put("Note", note);
        body.put("Blob", blob);
        // The keys are the server's PascalCase field names; the handler receives this map as the
        // request body.
        body.put("TaskDetailsTags", tags);

        ViewUtil.showProgressDialog(this);
        AddTaskAttachmentHandler handler = new AddTaskAttachmentHandler(body);
        handler.setOnCompleteListener(response -> {
            ViewUtil.hideProgressDialog();
            // The screen finishes only on success; on failure it keeps the file and note so the
            // user can send again.
            finish();
        });
        handler.setOnErrorListener(error -> {
            ViewUtil.hideProgressDialog();
            // Shows the server's error body when there is one, otherwise the status text.
            Toast.makeText(this, !error.body().equals("") ? error.body() : error.message(), Toast.LENGTH_SHORT).show();
        });
        handler.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what calls onPermissionsGranted or onPermissionsDenied
        // below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Camera is the only permission this screen requests, so any grant opens the camera.
        openCamera();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
    }
}
