/*
 * Shows a user's day-off requests in a RecyclerView, reusing the task row layout. Each row gets
 * the request type as its title and icon, the start and end dates, and a status label with a
 * coloured badge. setData replaces the list as a whole, and a long press on a pending request
 * passes its id to the owner's callback. The hosting activity is held through a WeakReference and
 * read again for every string and drawable.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.DayOff;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DaysOffAdapter extends RecyclerView.Adapter<DaysOffAdapter.ViewHolder> {
    /**
     * Starts empty so the adapter can be attached before the first setData. setData may also pass
     * null, which getItemCount treats as no rows.
     */
    private List<DayOff> dayOffList = new ArrayList<>();
    private WeakReference<Activity> context;
    /**
     * Maps each request type constant to its localized label, filled once in the constructor from
     * the activity's resources.
     */
    private final HashMap<Integer, String> dayOffHashMap = new HashMap<>();
    public DaysOffAdapter(WeakReference<Activity> activity) {
        this.context = activity;
        dayOffHashMap.clear();
        // The constructor reads strings through the weak reference, so the activity must still be
        // alive when the adapter is created; binding rows has the same need.
        dayOffHashMap.put(Constants.SICK_LEAVE, context.get().getString(R.string.sick_leave));
        dayOffHashMap.put(Constants.DAY_OFF, context.get().getString(R.string.day_off));
        dayOffHashMap.put(Constants.VACATION, context.get().getString(R.string.vacation));
        dayOffHashMap.put(Constants.OTHER, context.get().getString(R.string.other));
    }

    public void setData(List<DayOff> dayOffList) {
        this.dayOffList = dayOffList;
        // notifyDataSetChanged redraws every row, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dayOffList != null ? dayOffList.size() : 0;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_task_mts, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DayOff dayOff = dayOffList.get(position);
        // The row layout is shared with tasks, so the task id field and the arrow are hidden on
        // day-off rows.
        holder.hideThis.setVisibility(View.GONE);
        holder.task_arrow.setVisibility(View.GONE);
        // The title comes from the type map, and a type missing from the map gives a null label,
        // which shows no text.
        holder.title.setText(dayOffHashMap.get(dayOff.getRequestType()));
        switch (dayOff.getRequestType()) {
            case Constants.SICK_LEAVE:
                holder.imageView.setBackgroundResource(R.drawable.sickleave);
                break;
            case Constants.DAY_OFF:
                holder.imageView.setBackgroundResource(R.drawable.dayoff);

                break;
            case Constants.VACATION:
                holder.imageView.setBackgroundResource(R.drawable.vacation);

                break;
            case Constants.OTHER:
                holder.imageView.setBackgroundResource(R.drawable.other);

                break;
        }
        String statusTitle = "";
        // PENDING, REJECTED and APPROVED give a charcoal, red or green badge and the matching
        // word. For any other status, statusTitle stays "" and the status line shows only its
        // prefix.
        switch (dayOff.getStatus()) {
            case Constants.PENDING:
                holder.day_off_status_text_view.setBackground(ContextCompat.getDrawable(context.get(), R.drawable.circle_charcoal_grey));

                statusTitle = context.get().getString(R.string.pending);
                break;
            case Constants.REJECTED:
                holder.day_off_status_text_view.setBackground(ContextCompat.getDrawable(context.get(), R.drawable.circle_bg_red));

                statusTitle = context.get().getString(R.string.rejected);
                break;
            case Constants.APPROVED:
                holder.day_off_status_text_view.setBackground(ContextCompat.getDrawable(context.get(), R.drawable.circle_bg_green));

                statusTitle = context.get().getString(R.string.approved);
                break;
        }
        // Each date is converted from the server format and put after its label and " - ", for
        // example the start date label, then " - ", then the formatted start date.
        String startDateStr =  context.get().getString(R.string.start_date) + " - " + DateTimeUtils.serverToUserFormat(dayOff.getStartDate());
        String endDateStr = context.get().getString(R.string.end_date) + " - " + DateTimeUtils.serverToUserFormat(dayOff.getEndDate());
        holder.startDate.setText(startDateStr);
        holder.endDate.setText(endDateStr);
        // The status word is appended right after the status_task string, with no separator added
        // here.
        String statusText =   context.get().getString(R.string.status_task) + statusTitle;
        holder.status.setText(statusText);
        // Only pending requests trigger the callback, which receives the DayOff's id. Returning
        // false leaves the long click unconsumed.
        holder.parentLayout.setOnLongClickListener(v -> {
            if (dayOff.getStatus() == Constants.PENDING) {
                mOnDayOffLongClickInterface.onDayOffLongClick(dayOff.getDayOffId());
            }
            return false;
        });
    }
    /**
     * The owner sets this callback, and it must be in place before a pending row is long-pressed,
     * since the listener calls it without a check.
     */
    private onDayOffLongClickInterface mOnDayOffLongClickInterface;

    public void setOnDayOffLongClickInterface(onDayOffLongClickInterface mOnDayOffLongClickInterface) {
        this.mOnDayOffLongClickInterface = mOnDayOffLongClickInterface;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout parentLayout;
        private final ImageView imageView,   task_arrow;
        private final TextView title, startDate, endDate, hideThis, status, day_off_status_text_view;
        ViewHolder(View itemView) {
            super(itemView);
            // Fonts are loaded once per holder, so recycled rows keep them; the bold one is used
            // only for the title.
            Typeface normal = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/GOTHIC.TTF");
            Typeface bold = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/GOTHICB.TTF");

            day_off_status_text_view = itemView.findViewById(R.id.day_off_status_text_view);
            imageView = itemView.findViewById(R.id.status_circle_view);
            title = itemView.findViewById(R.id.name_text_view);
            startDate = itemView.findViewById(R.id.date_text_view);
            endDate = itemView.findViewById(R.id.due_date_text_view);
            hideThis = itemView.findViewById(R.id.task_id_text_view);
            status = itemView.findViewById(R.id.status_text_view);
            parentLayout = itemView.findViewById(R.id.task_layout);
            task_arrow = itemView.findViewById(R.id.task_arrow);

            title.setTypeface(bold);
            startDate.setTypeface(normal);
            endDate.setTypeface(normal);
            status.setTypeface(normal);
        }

    }

    /**
     * Receives the id of a pending day-off request that was long-pressed.
     */
    public interface onDayOffLongClickInterface{
        void onDayOffLongClick(int id);
    }
}
