/*
 * Shows work log entries, each with a title (local creation time plus author) and its text.
 * Tapping a row turns it into an inline editor, and its done icon reports the edited text to the
 * click listener. A long press reports the entry's id to the long-click listener. Both listeners
 * are read only when a touch happens, so they need to be set before rows are used. After
 * setUnclickable, a bind leaves a row that reacts to neither touch.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.TaskWorkLog;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;

import java.util.List;

public class WorkLogAdapter extends RecyclerView.Adapter<WorkLogAdapter.ViewHolder> {
    /**
     * Used both to inflate rows and to load the font assets.
     */
    private final Context context;
    /**
     * Final, so the adapter never replaces the list. Changes must go into this same list and be
     * followed by a notify call.
     */
    private final List<TaskWorkLog> workLogList;
    private onWorkLogItemClickListener onWorkLogItemClickListener;
    private onWorkLogItemLongClickListener onWorkLogItemLongClickListener;
    /**
     * Starts true. Only setUnclickable changes it, and nothing here sets it back to true.
     */
    private boolean clickable = true;

    public WorkLogAdapter(Context context, List<TaskWorkLog> workLogs) {
        this.context = context;
        this.workLogList = workLogs;
    }

    /**
     * Rebinds every row, and a bind while not clickable removes the tap and long-press listeners.
     */
    public void setUnclickable() {
        clickable = false;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_worklog, parent, false);
        return new WorkLogAdapter.ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull WorkLogAdapter.ViewHolder holder, int position) {
        final TaskWorkLog workLog = workLogList.get(position);

        if (clickable) {
            holder.itemView.setOnClickListener(view -> {
                // A tap shows the EditText and done icon and hides the read-only text. It puts the
                // cursor at the end of the content, for example at 9 for "fixed bug".
                holder.done.setVisibility(View.VISIBLE);
                holder.content.setVisibility(View.VISIBLE);
                holder.content.setSelection(workLog.getContent().length());
                holder.content_tv.setVisibility(View.INVISIBLE);
                // The done listener is attached only once a tap happens. It sends the EditText's
                // current text, not the stored content.
                holder.done.setOnClickListener(view1 -> onWorkLogItemClickListener.onEditClick(workLog, holder.content.getText().toString()));
                holder.content.setInputType(InputType.TYPE_CLASS_TEXT);
            });
            // Returning true consumes the long press, so lifting the finger does not also open the
            // editor.
            holder.itemView.setOnLongClickListener(view -> {
                onWorkLogItemLongClickListener.onLongClick(workLog.getWorkLogId());
                return true;
            });
        } else {
            holder.itemView.setOnClickListener(null);
            holder.itemView.setOnLongClickListener(null);
        }
        // Every bind starts in view mode, so a holder left in edit mode shows its new entry as text.
        holder.done.setVisibility(View.GONE);
        holder.content.setVisibility(View.GONE);
        holder.content_tv.setVisibility(View.VISIBLE);
        // The editor and the text view both get the stored content, so the editor opens with the
        // current text.
        holder.content.setText(workLog.getContent());
        holder.content_tv.setText(workLog.getContent());
        // The title is the creation time converted by utcToLocalTime with the false flag, a space,
        // then the author.
        holder.title.setText(DateTimeUtils.utcToLocalTime(workLog.getCreatedAt(),false) + " " + workLog.getCreatedBy());
        // The bold face goes to the title and the regular face to both content views.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHICB.TTF");
        holder.title.setTypeface(tf);
        tf = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF");
        holder.content.setTypeface(tf);
        holder.content_tv.setTypeface(tf);
    }

    @Override
    public int getItemCount() {
        // No null check here, so the list given to the constructor must be non-null.
        return workLogList.size();
    }

    public void setOnWorkLogItemLongClickListener(onWorkLogItemLongClickListener listener) {
        this.onWorkLogItemLongClickListener = listener;
    }

    public void setOnWorkLogItemClickListener(onWorkLogItemClickListener listener) {
        this.onWorkLogItemClickListener = listener;
    }

    public interface onWorkLogItemClickListener {
        /**
         * Gets the untouched entry along with the new text, so the listener can tell what changed.
         */
        void onEditClick(TaskWorkLog workLog, String content);

    }

    public interface onWorkLogItemLongClickListener {
        /**
         * Gets only the id of the long-pressed entry.
         */
        void onLongClick(long id);


    }

    /**
     * Each view is found once per holder. done is bound to the edit_button id.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        EditText content;
        TextView content_tv;
        ImageView done;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content_et);
            content_tv = itemView.findViewById(R.id.content_tv);
            done = itemView.findViewById(R.id.edit_button);

        }
    }
}
