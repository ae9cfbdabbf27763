/*
 * Binds one RecyclerView list in one of two modes: a list of tasks or a worksheet of session days.
 * The two setData overloads store separate lists and set isWorksheet, and that flag alone decides
 * the view type, the layout, which list getItemCount reads and which branch onBindViewHolder
 * takes. In task mode, whichList picks the "created by" or "assigned to" label, and clickable
 * enables a long-press popup. The popup reports the chosen action through
 * onPopupMenuClickListener, and a plain tap reports through onTaskClickInterface; both listeners
 * are set by their own setters.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.TimeTrackingApplication;
import com.quanenia.user006test.timetracking.io.model.AllSessions;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.util.Constants;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.LayoutUtils;
import com.quanenia.user006test.timetracking.util.NetworkUtil;
import com.quanenia.user006test.timetracking.util.SharedPref;

import java.util.Calendar;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.ViewHolder> {

    /**
     * Each mode has its own list; switching mode does not clear the other list, so it is only
     * ignored.
     */
    private List<DescriptionDataBase> descriptionDataBaseList;
    private List<AllSessions> allSessionsList;
    private final Context mContext;
    private onTaskClickInterface mOnTaskClickInterface;
    private onPopupMenuClickListener onPopupMenuClickListener;
    /**
     * 1 means the assigned-tasks list and 2 the created-tasks list; the same local constants are
     * used in onBindViewHolder and showPopup.
     */
    private int whichList;
    private boolean clickable, isWorksheet;

    public interface onTaskClickInterface {
        void onTaskClick(DescriptionDataBase task);
    }

    public interface onPopupMenuClickListener {
        void onPopupMenuClick(int id, DescriptionDataBase mTask);
    }

    public TaskAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Task mode: isWorksheet is forced to false so the task list is the one counted and bound.
     */
    public void setData(List<DescriptionDataBase> descriptionDataBaseList, int whichList, boolean clickable) {
        this.descriptionDataBaseList = descriptionDataBaseList;
        this.whichList = whichList;
        this.clickable = clickable;
        this.isWorksheet = false;
        notifyDataSetChanged();
    }

    /**
     * Worksheet mode: with isWorksheet true, allSessions is bound with the weekly layout;
     * whichList and clickable are left unchanged.
     */
    public void setData(List<AllSessions> allSessions, boolean isWorksheet){
        this.allSessionsList = allSessions;
        this.isWorksheet = isWorksheet;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TaskAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The layout follows the view type, so holders of one mode are never reused for the other.
        if(viewType == 1){
            view =  LayoutInflater.from(parent.getContext()).inflate(LayoutUtils.getLayout(R.layout.item_new_weekly_overview), parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(LayoutUtils.getLayout(R.layout.new_task_item), parent, false);
        }

        return new TaskAdapter.ViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one type, chosen by mode, so a mode switch makes the RecyclerView create
        // holders with the matching layout.
        return isWorksheet ? 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull TaskAdapter.ViewHolder holder, int position) {
        if (isWorksheet) {
            // Each worksheet row is one day, and its position picks the weekday: 0 is Monday
            // through 6 is Sunday. A date at position 2 is therefore labeled Wednesday whatever
            // its calendar day.
            AllSessions allSessions = allSessionsList.get(position);
            // Worksheet rows are not tappable entries, so the arrow is hidden.
            holder.arrow.setVisibility(View.GONE);
            String date = DateTimeUtils.serverToUserFormat(allSessions.getDate());
            switch (position) {
                case 0:
                    holder.statusCircleTextView.setText(mContext.getString(R.string.m));
                    date += mContext.getString(R.string.monday);
                    break;
                case 1:
                    holder.statusCircleTextView.setText(mContext.getString(R.string.t));
                    date += mContext.getString(R.string.tuesday);
                    break;
                case 2:
                    holder.statusCircleTextView.setText(mContext.getString(R.string.w));
                    date += mContext.getString(R.string.wednesday);
                    break;
                case 3:
                    holder.statusCircleTextView.setText(mContext.getString(R.string.thursday_short));
                    date += mContext.getString(R.string.thursday);
                    break;
                case 4:
                    holder.statusCircleTextView.setText(mContext.getString(R.string.friday_short));
                    date += mContext.getString(R.string.friday);
                    break;
                case 5:
                    holder.statusCircleTextView.setText(mContext.getString(R.string.saturday_short));
                    date += mContext.getString(R.string.saturday);
                    break;
                case 6:
                    holder.statusCircleTextView.setText(mContext.getString(R.string.sunday));
                    date += mContext.getString(R.string.sunday_long);
                    break;
            }
            holder.mTaskNameTextView.setText(date);
            // getWorkTimeVioleted is a Boolean with three states: null gives gray text and a gray
            // circle, true gives the primary color with a red circle, and false gives green with a
            // green circle.
            if (allSessions.getWorkTimeVioleted() == null){
                holder.workingTimeTV.setTextColor(ContextCompat.getColor(mContext, R.color.new_gray));
                holder.statusCircleTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.profile_circle_gray_mts));
            }else{
                if(allSessions.getWorkTimeVioleted()){
                    holder.workingTimeTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    holder.statusCircleTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.red_circle));
                }else{
                    holder.workingTimeTV.setTextColor(ContextCompat.getColor(mContext, R.color.colorTableGreen));
                    holder.statusCircleTextView.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_circle));
                }
            }
            // Each label string gets its value appended, or "00:00" when the field is null. For
            // example, a null break time shows the break label followed by "00:00".
            String start = mContext.getString(R.string.start_time), stop = mContext.getString(R.string.stop_time), breakk = mContext.getString(R.string.breakk), worked = mContext.getString(R.string.did_work), late = mContext.getString(R.string.lateTime), overtime = "00:00";
            if(allSessions.getStart() != null) start += DateTimeUtils.utcToHour(allSessions.getStart()); else start += "00:00";
            holder.mDateTextView.setText(start);
            if(allSessions.getStop() != null) stop += DateTimeUtils.utcToHour(allSessions.getStop()); else stop += "00:00";
            holder.mDueDateTextView.setText(stop);
            if(allSessions.getBreakTime() != null) breakk += DateTimeUtils.hourLongToHourShort(allSessions.getBreakTime()); else breakk += "00:00";
            holder.pauseTV.setText(breakk);
            if(allSessions.getWorkingTime() != null) worked += DateTimeUtils.hourLongToHourShort(allSessions.getWorkingTime()); else worked += "00:00";
            holder.workingTimeTV.setText(worked);
            // Late time is appended as the raw string from the model, with no conversion, unlike
            // start, stop, break and worked time.
            if(allSessions.getLate() != null) late += allSessions.getLate(); else late += "00:00";
            holder.lateTV.setText(late);
            // Overtime is formatted into its own string resource when present; when absent, the
            // row shows a bare "00:00" with no label.
            if(allSessions.getOvertime() != null)overtime = mContext.getString(R.string.weekly_overtime, allSessions.getOvertime());
            holder.overtimeTV.setText(overtime);
        } else {
            DescriptionDataBase descriptionDataBase = descriptionDataBaseList.get(position);
            // Any whichList value other than 1 or 2 leaves the id line untouched.
            int created = 2, assigned = 1;
            if (whichList == created) {
                String createdBy = mContext.getString(R.string.created_by) + " " + descriptionDataBase.getCreatedByName();
                holder.mTaskIdTextView.setText(createdBy);
            } else if (whichList == assigned) {
                String assignedTo = mContext.getString(R.string.assigned_to) + " " + descriptionDataBase.getAssignedToName();
                holder.mTaskIdTextView.setText(assignedTo);
            }
            holder.mTaskNameTextView.setText(descriptionDataBase.getTaskName());
            if (descriptionDataBase.getDueDate() != null) {
                holder.mDueDateTextView.setVisibility(View.VISIBLE);
                String dueDate = DateTimeUtils.serverToUserFormat(descriptionDataBase.getDueDate());
                String due = mContext.getString(R.string.due_date_task);
                due += dueDate;
                holder.mDueDateTextView.setText(due);

                // The due date is highlighted only when passed24h is true and the status is 3 or
                // 4. The other statuses keep the normal style even when the date has passed.
                if (passed24h(descriptionDataBase.getDueDate()) && (descriptionDataBase.getStatus() == 3 || descriptionDataBase.getStatus() == 4)) {
                    holder.mDueDateTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimaryMts));
                    // The bold span covers the whole due string, from 0 to its length, so both the
                    // label and the date render bold.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(due);
                    spannableStringBuilder.setSpan(
                        new StyleSpan(android.graphics.Typeface.BOLD),
                        0,
                        due.length(),
                        0
                    );
                    holder.mDueDateTextView.setText(spannableStringBuilder);
                } else {
                    // A reused holder may still carry the bold highlight, so the style, color and
                    // plain text are reset explicitly.
                    holder.mDueDateTextView.setTypeface(holder.mDueDateTextView.getTypeface(), Typeface.NORMAL);
                    holder.mDueDateTextView.setTextColor(ContextCompat.getColor(mContext, R.color.new_gray));
                    holder.mDueDateTextView.setText(due);
                }

            } else {
                // INVISIBLE, not GONE, keeps the row height the same whether or not a due date
                // exists.
                holder.mDueDateTextView.setVisibility(View.INVISIBLE);
            }

            StringBuilder charSequence = new StringBuilder();
            // Priority 1, 2 and 3 map to blue, green and the primary color. Every other value,
            // including 0, falls to gray.
            switch (descriptionDataBase.getPriority()) {
                case 1:
                    holder.priorityIV.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorBlue));
                    break;
                case 2:
                    holder.priorityIV.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorTableGreen));
                    break;
                case 3:
                    holder.priorityIV.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    break;
                default:
                    holder.priorityIV.setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray));
                    break;
            }

            // Status 4 is in progress, 5 is done and 6 is failed. Any other value, status 3
            // included, is shown as pending with a question icon.
            switch (descriptionDataBase.getStatus()) {
                case 4:
                    // For in-progress tasks, the status text color depends on the stored country:
                    // orange for Serbia, blue otherwise.
                    if (SharedPref.getCountry(TimeTrackingApplication.getAppContext()).equalsIgnoreCase(Constants.SERBIA))
                        holder.mStatusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.pumpkinOrange));
                    else
                        holder.mStatusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorBlue));
                    holder.statusIV.setImageResource(R.drawable.in_progress);
                    charSequence.append(mContext.getString(R.string.in_progress));
                    break;
                case 5:
                    holder.mStatusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorTableGreen));
                    charSequence.append(mContext.getString(R.string.done));
                    holder.statusIV.setImageResource(R.drawable.done);
                    break;
                case 6:
                    holder.statusIV.setImageResource(R.drawable.failed);
                    holder.mStatusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                    charSequence.append(mContext.getString(R.string.failed));
                    break;
                default:
                    charSequence.append(mContext.getString(R.string.pending));
                    holder.mStatusTextView.setTextColor(ContextCompat.getColor(mContext, R.color.gray));
                    holder.statusIV.setImageResource(R.drawable.question);
                    break;
            }

            holder.mStatusTextView.setText(charSequence);

            // The listener is set again on every bind so it captures this row's task; without
            // that, a reused holder would report the previous task.
            holder.mTaskLinearLayout.setOnClickListener(view -> {
                if (mOnTaskClickInterface != null)
                    mOnTaskClickInterface.onTaskClick(descriptionDataBase);
            });
            // The long-press popup is registered only when the list was set as clickable.
            if (clickable)
                holder.mTaskLinearLayout.setOnLongClickListener(v -> {
                    // When offline, this only shows a toast and opens no popup.
                    if (!NetworkUtil.hasInternetAccess(mContext, true))
                        Toast.makeText(mContext, mContext.getString(R.string.not_supported_offline), Toast.LENGTH_SHORT).show();
                    else
                        showPopup(holder.itemView, descriptionDataBase);
                    // Returning true consumes the long press, so no plain click follows it.
                    return true;
                });

            // The start label is cleared when there is no start date, so a recycled holder does
            // not keep its previous text.
            if (descriptionDataBase.getStartDate() != null && !descriptionDataBase.getStartDate().equals("")) {
                // countWorkingDate gives a signed day count. Negative means the task starts in
                // that many days (shown as the absolute value), 0 means today, and positive means
                // it has run for that many days. For example, -3 shows the "starts" text with 3.
                int workingDays = DateTimeUtils.countWorkingDate(descriptionDataBase.getStartDate());
                if (workingDays < 0) {
                    holder.mDateTextView.setText(mContext.getString(R.string.starts_task, Math.abs(workingDays)));
                } else if (workingDays == 0) {
                    holder.mDateTextView.setText(mContext.getString(R.string.today));
                } else {
                    holder.mDateTextView.setText(mContext.getString(R.string.since_task, Math.abs(workingDays)));
                }
            } else {
                holder.mDateTextView.setText("");
            }
            String workload = mContext.getString(R.string.workload_task, descriptionDataBase.getWorkload());
            holder.workloadTv.setText(workload);
        }
    }

    /**
     * Subtracts the current time from the due time, so the result is true when the due moment is
     * less than Constants.DAY_MILLIS ahead. Any due time already in the past also counts, since
     * the difference is then negative.
     */
    private boolean passed24h(String date) {
        long timeDiff = DateTimeUtils.utcToMilliseconds(date) - Calendar.getInstance().getTimeInMillis();
        return timeDiff < Constants.DAY_MILLIS;
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty, so binding is never called on a null list.
        if(isWorksheet) return allSessionsList == null ? 0 : allSessionsList.size();
        else return descriptionDataBaseList == null ? 0 : descriptionDataBaseList.size();
    }

    /**
     * One holder class serves both layouts. Views missing from the inflated layout come back null,
     * and the null checks below skip them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView mTaskIdTextView, mDateTextView, mDueDateTextView, mTaskNameTextView, mStatusTextView, workloadTv, pauseTV, overtimeTV, lateTV, workingTimeTV, statusCircleTextView;
        LinearLayout mTaskLinearLayout;
        ImageView arrow, statusIV, priorityIV;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Both typefaces are loaded from assets every time a holder is created.
            Typeface typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/GOTHIC.TTF");
            Typeface typefaceBold = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/GOTHICB.TTF");
            mTaskIdTextView = itemView.findViewById(R.id.task_id_text_view);
            mDateTextView = itemView.findViewById(R.id.date_text_view);
            mDueDateTextView = itemView.findViewById(R.id.due_date_text_view);
            mTaskNameTextView = itemView.findViewById(R.id.name_text_view);
            mStatusTextView = itemView.findViewById(R.id.status_text_view);
            mTaskLinearLayout = itemView.findViewById(R.id.task_layout);
            statusCircleTextView = itemView.findViewById(R.id.status_circle_view);
            arrow = itemView.findViewById(R.id.task_arrow);
            statusIV = itemView.findViewById(R.id.statusIV);
            priorityIV = itemView.findViewById(R.id.priority_color);
            workloadTv = itemView.findViewById(R.id.workloadTv);
            pauseTV =itemView.findViewById(R.id.pause_TV);
            overtimeTV =itemView.findViewById(R.id.overtime_TV);
            lateTV = itemView.findViewById(R.id.late_text_view);
            workingTimeTV = itemView.findViewById(R.id.working_time_TV);

            // The date, due-date and name views are styled without null checks, so both layouts
            // must contain those three views.
            if(mTaskIdTextView != null)mTaskIdTextView.setTypeface(typeface);
            mDateTextView.setTypeface(typeface);
            mDueDateTextView.setTypeface(typeface);
            mTaskNameTextView.setTypeface(typefaceBold);
            if(mStatusTextView != null)mStatusTextView.setTypeface(typeface);
            if(pauseTV != null) pauseTV.setTypeface(typeface);
            if(overtimeTV != null) overtimeTV.setTypeface(typeface);
            if(lateTV != null) lateTV.setTypeface(typeface);
            if(workingTimeTV != null) workingTimeTV.setTypeface(typeface);
            if(workloadTv != null) workloadTv.setTypeface(typefaceBold);
        }
    }

    public void setOnTaskClickInterface(onTaskClickInterface onTaskClickInterface) {
        this.mOnTaskClickInterface = onTaskClickInterface;
    }

    /**
     * Builds a popup anchored to the row, translates the chosen menu item into an action code and
     * passes it to onPopupMenuClickListener. That listener is called without a null check, so it
     * must be set before any item is chosen.
     */
    private void showPopup(View view, DescriptionDataBase mTask) {
        PopupMenu popupMenu = new PopupMenu(mContext, view);
        // Item ids map to action codes 1 to 7: done 1, failed 2, confirm 3, worklog 4, review 5,
        // delete 6, in progress 7.
        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.done:
                    onPopupMenuClickListener.onPopupMenuClick(1, mTask);
                    return true;
                case R.id.failed:
                    onPopupMenuClickListener.onPopupMenuClick(2, mTask);
                    return true;
                case R.id.confirm:
                    onPopupMenuClickListener.onPopupMenuClick(3, mTask);
                    return true;
                case R.id.worklog:
                    onPopupMenuClickListener.onPopupMenuClick(4, mTask);
                    return true;
                case R.id.delete:
                    onPopupMenuClickListener.onPopupMenuClick(6, mTask);
                    return true;
                case R.id.review:
                    onPopupMenuClickListener.onPopupMenuClick(5, mTask);
                    return true;
                case R.id.in_progress:
                    onPopupMenuClickListener.onPopupMenuClick(7, mTask);
                    return true;
            }
            // Unknown ids return false so the menu does not treat the click as handled.
            return false;
        });
        // Items are shown or hidden below by their index in the inflated menu, so reordering the
        // popup_menu resource changes which actions appear.
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
        int assigned = 1, created = 2;
        // In the assigned list, a task with status 5 or 6 shows menu items 2 and 6.
        if (whichList == assigned && (mTask.getStatus() == 5 || mTask.getStatus() == 6)) {
            popupMenu.getMenu().getItem(2).setVisible(true);
            popupMenu.getMenu().getItem(6).setVisible(true);
        }
        // In the created list, item 6 is always hidden. Then status 3 swaps item 3 for item 4,
        // status 4 shows items 0 and 1 and hides item 3, and statuses 5 or 6 also swap item 3 for
        // item 4.
        if (whichList == created) {
            popupMenu.getMenu().getItem(6).setVisible(false);
            if (mTask.getStatus() == 3) {
                popupMenu.getMenu().getItem(3).setVisible(false);
                popupMenu.getMenu().getItem(4).setVisible(true);
            } else  if (mTask.getStatus() == 4) {
                popupMenu.getMenu().getItem(0).setVisible(true);
                popupMenu.getMenu().getItem(1).setVisible(true);
                popupMenu.getMenu().getItem(3).setVisible(false);
            } else if (mTask.getStatus() == 5 || mTask.getStatus() == 6) {
                popupMenu.getMenu().getItem(3).setVisible(false);
                popupMenu.getMenu().getItem(4).setVisible(true);
            }
        }
        popupMenu.show();
    }

    public void setOnPopupMenuClickListener(TaskAdapter.onPopupMenuClickListener listener) {
        onPopupMenuClickListener = listener;
    }

}
