/*
 * Shows a list of task attachments in a RecyclerView, one row per attachment with a preview image,
 * note, file size, creator and creation time. The owner passes the list through setData and
 * registers a listener with setOnAttachmentClickInterface. Each row forwards a tap with the whole
 * attachment, and a long press with the attachment's id and its creator's id. Image previews are
 * decoded by DecodeUtil and applied only if the row still shows the same attachment, while other
 * attachments get a fixed PDF placeholder drawable.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.TaskAttachment;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.DecodeUtil;
import com.quanenia.user006test.timetracking.util.FileUtils;
import com.quanenia.user006test.timetracking.util.LayoutUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TaskAttachmentAdapter extends RecyclerView.Adapter<TaskAttachmentAdapter.ViewHolder> {

  /**
   * Held by reference, not copied. setData swaps it, and getItemCount treats null as an empty
   * list.
   */
  private List<TaskAttachment> taskAttachmentList;
  /**
   * Supplies drawables and string resources while rows are bound.
   */
  private Activity mContext;
  private onAttachmentClickInterface mOnAttachmentClickInterface;

  public TaskAttachmentAdapter(Activity context) {
    taskAttachmentList = new ArrayList<>();
    this.mContext = context;
  }

  public interface onAttachmentClickInterface {
    void onAttachmentClick(TaskAttachment taskAttachment);
    void onAttachmentLongClick(int attachmentId, long createdBy);
  }

  /**
   * Replaces the whole list and redraws every row with no per-item diff, so item change animations
   * do not run. Passing null empties the list.
   */
  public void setData(List<TaskAttachment> taskAttachmentList) {
    this.taskAttachmentList = taskAttachmentList;
    notifyDataSetChanged();
  }

  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The row layout id goes through LayoutUtils.getLayout before inflating. Attaching is left to
    // RecyclerView, hence false.
    View v = LayoutInflater.from(parent.getContext())
        .inflate(LayoutUtils.getLayout(R.layout.list_item_task_attachment), parent, false);
    return new ViewHolder(v);
  }

  /**
   * The first entry of getTaskDetailsTags() must exist. An empty tag list throws.
   */
  @Override public void onBindViewHolder(ViewHolder holder, int position) {
    TaskAttachment taskAttachment = taskAttachmentList.get(position);

    // load image
    final String tagValue =
        taskAttachment.getTaskDetailsTags().get(0).getTagValue();
    // Only a tag value of "1" (case-insensitive) means an image. A null tag value throws here.
    // Decoding is asynchronous, so the view is tagged with its attachment and a bitmap that
    // arrives after the holder was rebound to another one is dropped.
    holder.imageView.setTag(taskAttachment);
    if (tagValue.equalsIgnoreCase("1")) {
      new DecodeUtil(taskAttachment.getBlob(), bitmap -> {
        if (holder.imageView.getTag() == taskAttachment) holder.imageView.setImageBitmap(bitmap);
      }).execute();
    } else {
      holder.imageView.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_pdf_placeholder));
    }

    holder.nameTextView.setText(taskAttachment.getNote());
    // Renders as label, colon, size with one decimal, then MB. For example, a size that converts
    // to 2.346 shows as "label: 2.3MB". The decimal separator follows the device locale.
    holder.fileSizeTextView.setText(String.format(Locale.getDefault(), "%s: %.1f%s",
        mContext.getString(R.string.file_size),
        FileUtils.getFileSizeInMB(taskAttachment.getFileSize()), "MB"));
    holder.createdByTextView.setText(String.format(Locale.getDefault(), "%s: %s",
        mContext.getString(R.string.created_by), taskAttachment.getCreatedByName()));
    // The creation time is converted from UTC to local time before it is shown next to its label.
    holder.createdAtTextView.setText(String.format(Locale.getDefault(),"%s: %s",
        mContext.getString(R.string.created_at), DateTimeUtils.utcToLocalTime(
            taskAttachment.getCreatedAt(), false)));

    // Returning true consumes the long press, so lifting the finger does not also open the
    // attachment.
    holder.parentLinearLayout.setOnLongClickListener(v -> {
      mOnAttachmentClickInterface.onAttachmentLongClick(taskAttachment.getId(),
          taskAttachment.getCreatedBy());
      return true;
    });

    // Both handlers capture this row's attachment, so rebinding the holder replaces them with
    // handlers for the new item.
    holder.parentLinearLayout.setOnClickListener(v -> {
      mOnAttachmentClickInterface.onAttachmentClick(taskAttachment);
    });
  }

  @Override public int getItemCount() {
    return taskAttachmentList != null ? taskAttachmentList.size() : 0;
  }

  /**
   * Must be called before any row is tapped or long-pressed, since both row handlers call the
   * listener without a null check.
   */
  public void setOnAttachmentClickInterface(
      onAttachmentClickInterface mOnAttachmentClickInterface) {
    this.mOnAttachmentClickInterface = mOnAttachmentClickInterface;
  }

  static class ViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final LinearLayout parentLinearLayout;
    private final TextView nameTextView, fileSizeTextView, createdByTextView, createdAtTextView;

    /**
     * Looks up the row's views once, so binding does not search the view hierarchy every time.
     */
    ViewHolder(View containerView) {
      super(containerView);
      imageView = containerView.findViewById(R.id.city_circle_image_view);
      nameTextView = containerView.findViewById(R.id.trip_name_text_view);
      parentLinearLayout = containerView.findViewById(R.id.parent_linear_layout);
      fileSizeTextView = containerView.findViewById(R.id.file_size_TV);
      createdByTextView = containerView.findViewById(R.id.created_by_TV);
      createdAtTextView = containerView.findViewById(R.id.created_at_TV);
    }
  }
}
