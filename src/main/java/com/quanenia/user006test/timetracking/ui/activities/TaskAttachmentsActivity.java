/*
 * Lists a task's attachments and lets the user add, open or delete them. The list is loaded from
 * the server in onResume. A one-shot SharedPref flag skips that reload once; it is set just before
 * an attachment is handed to an external PDF viewer. The add button opens
 * AddTaskAttachmentsActivity only while fewer than five attachments are loaded. A long press lets
 * the uploader delete an attachment after confirming, and the list is then reloaded.
 * attachmentSize is shared between the load callback, the empty-state view and the add limit.
 */
package com.quanenia.user006test.timetracking.ui.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.handlers.DeleteTaskAttachmentHandler;
import com.quanenia.user006test.timetracking.io.handlers.GetAttachmentsHandler;
import com.quanenia.user006test.timetracking.io.model.TaskAttachment;
import com.quanenia.user006test.timetracking.ui.adapters.TaskAttachmentAdapter;
import com.quanenia.user006test.timetracking.util.ConfirmDialog;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.FileUtils;
import com.quanenia.user006test.timetracking.util.NetworkUtil;
import com.quanenia.user006test.timetracking.util.SharedPref;
import com.quanenia.user006test.timetracking.util.ViewUtil;

import java.io.File;

public class TaskAttachmentsActivity extends AppCompatActivity implements TaskAttachmentAdapter.onAttachmentClickInterface {

    /**
     * Defaults to 0 when the intent has no "task_id" extra.
     */
    private int taskId;

    private ConstraintLayout noAttachmentLinearLayout;
    private TaskAttachmentAdapter mAdapter;
    /**
     * The last attachment count from the server. A null response leaves it unchanged.
     */
    private int attachmentSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_attachments_mts);

        ButterKnife.bind(this);

        if (getIntent() != null)
            taskId = getIntent().getIntExtra("task_id", 0);

        init();

        initToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is used up here: it is cleared and this one reload is skipped, so the next
        // resume reloads again. onResume also follows onCreate, so the first load starts here.
        if(SharedPref.shouldNotRefreshAttachments(this)){
            SharedPref.setShouldNotRefreshAttachments(this, false);
            return;
        }
        ViewUtil.showProgressDialog(this);
        getTaskById();
    }

    private void init() {
        ViewUtil.showProgressDialog(this);

        Typeface gothic = Typeface.createFromAsset(getAssets(), "fonts/GOTHIC.TTF");
        Typeface gothicBold = Typeface.createFromAsset(getAssets(), "fonts/GOTHICB.TTF");

        TextView textViewHeader = findViewById(R.id.no_attachments_text_view);
        textViewHeader.setTypeface(gothicBold);

        TextView textViewContent = findViewById(R.id.attachment_list_empty_text_view);
        textViewContent.setTypeface(gothic);

        RecyclerView recyclerView = findViewById(R.id.attachments_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TaskAttachmentAdapter(this);
        mAdapter.setOnAttachmentClickInterface(this);
        recyclerView.setAdapter(mAdapter);
        noAttachmentLinearLayout = findViewById(R.id.no_attachments_linear_layout);
        // The empty state shows until the first load replaces it.
        noAttachmentLinearLayout.setVisibility(View.VISIBLE);
    }

    private void initToolbar() {
        TextView toolBarTitle = findViewById(R.id.toolbar_title_tv);
        toolBarTitle.setText(R.string.attachments);

        ImageView leftToolBar = findViewById(R.id.toolbar_left_iv);
        leftToolBar.setOnClickListener(v -> onBackPressed());

        ImageView rightToolBar = findViewById(R.id.toolbar_right_iv);
        rightToolBar.setVisibility(View.VISIBLE);

        // For the Serbia country setting, the _mts back and add icons are used; for any other
        // country, the default ones are.
        if (SharedPref.getCountry(TimeTrackingApplication.getAppContext()).equalsIgnoreCase(Constants.SERBIA)) {
            leftToolBar.setImageResource(R.drawable.btn_back_mts);
            rightToolBar.setImageResource(R.drawable.btn_add_mts);
        } else {
            leftToolBar.setImageResource(R.drawable.btn_back);
            rightToolBar.setImageResource(R.drawable.btn_add);
        }

        rightToolBar.setOnClickListener(addAttachmentsListener);
    }

    private final View.OnClickListener addAttachmentsListener = v -> {
        // Example: with 4 attachments the add screen opens; with 5 or more, the max_attachments
        // toast shows instead.
        if (attachmentSize < 5) {
            Intent intent = new Intent(TaskAttachmentsActivity.this, AddTaskAttachmentsActivity.class);
            intent.putExtra("task_id", taskId);
            startActivity(intent);
        } else {
            Toast.makeText(TaskAttachmentsActivity.this, R.string.max_attachments, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * When offline, nothing is fetched and a progress dialog that is already open is hidden.
     */
    private void getTaskById() {
        if (NetworkUtil.hasInternetAccess(TimeTrackingApplication.getAppContext(), true)) {
            ViewUtil.showProgressDialog(this);
            GetAttachmentsHandler getAttachmentsHandler = new GetAttachmentsHandler(taskId);
            // On success, the adapter gets the new list and the count is updated before the
            // empty-state view is set.
            getAttachmentsHandler.setOnCompleteListener(response -> {
                if (response != null) {
                    mAdapter.setData(response);
                    attachmentSize = response.size();
                }
                // The empty-state view shows while the list (kept on a null response) is empty.
                noAttachmentLinearLayout.setVisibility(attachmentSize == 0 ? View.VISIBLE : View.GONE);
                ViewUtil.hideProgressDialog();
            });
            getAttachmentsHandler.setOnErrorListener(error -> {
                noAttachmentLinearLayout.setVisibility(View.VISIBLE);
                // Shows the error body when it is non-empty, and the error message otherwise. The
                // empty state is forced visible even though the adapter keeps its old rows.
                Toast.makeText(this, !error.body().equals("") ? error.body() : error.message(), Toast.LENGTH_SHORT).show();
                ViewUtil.hideProgressDialog();
            });
            getAttachmentsHandler.execute();
        } else
            ViewUtil.hideProgressDialog();
    }

    @Override
    public void onAttachmentLongClick(int attachmentId, long userId) {
        // Only the user whose id matches the attachment's uploader may delete it; anyone else gets
        // a toast.
        if (SharedPref.getUserId(this) == userId) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.delete_attachment),
                    getString(R.string.ok), getString(R.string.cancel), false);
            confirmDialog.setOnNegativeButtonClickListener(confirmDialog::dismiss);
            confirmDialog.setOnPositiveButtonClickListener(() -> {
                confirmDialog.dismiss();
                // The dialog stays up during the delete. On error, deleteAttachment hides it; on
                // success, the reload in getTaskById hides it.
                ViewUtil.showProgressDialog(this);
                deleteAttachment(attachmentId);
            });
            confirmDialog.show();
        } else
            Toast.makeText(this, getString(R.string.cannot_delete_attachment), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAttachmentClick(TaskAttachment taskAttachment) {
        // The first tag's value decides how the file opens: "1" goes to the in-app preview, and
        // anything else is written out as a PDF and handed to an external viewer.
        if (taskAttachment.getTaskDetailsTags().get(0).getTagValue().equals("1")) {
            Intent intent = new Intent(this, AttachmentPreviewActivity.class);
            // The temp file is named from the current date-time string, and the file returned by
            // createTempFile goes to the preview as the "blob" extra.
            intent.putExtra("blob", FileUtils.createTempFile(this, taskAttachment.getBlob(), DateTimeUtils.getCurrentDateTimeString()));
            intent.putExtra("tagValue", taskAttachment.getTaskDetailsTags().get(0).getTagValue());
            startActivity(intent);
        } else {
            // Setting this flag stops onResume from reloading the list when the user comes back
            // from the external viewer.
            SharedPref.setShouldNotRefreshAttachments(this,true);
            File file = FileUtils.createTempFile(this, taskAttachment.getBlob(), DateTimeUtils.getCurrentDateTimeString("dd.MM.yyyy HH:mm:ss.SSS"), "pdf");

            // The authority "com.quanenia.user006test.timetracking.provider" must match a
            // FileProvider declared for the app; FileProvider throws IllegalArgumentException when
            // it finds no matching provider or path.
            Uri uriForFile = FileProvider.getUriForFile(this,
                    String.format("%s.%s", "com.quanenia.user006test.timetracking", "provider"), file);

            Intent pdfIntent = new Intent(Intent.ACTION_VIEW, uriForFile);
            // The read grant lets the receiving app open the content URI without having storage
            // access itself.
            pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(pdfIntent);
        }
    }

    private void deleteAttachment(int attachmentId) {
        DeleteTaskAttachmentHandler deleteTaskAttachmentHandler = new DeleteTaskAttachmentHandler(attachmentId);
        // After a successful delete, the list is reloaded, which also refreshes attachmentSize and
        // the add limit.
        deleteTaskAttachmentHandler.setOnCompleteListener(emptyBody -> getTaskById());
        deleteTaskAttachmentHandler.setOnErrorListener(error -> {
            Toast.makeText(this, getString(R.string.something_wrong), Toast.LENGTH_SHORT).show();
            ViewUtil.hideProgressDialog();
        });
        deleteTaskAttachmentHandler.execute();
    }
}
