/*
 * Shows a list of tasks in a RecyclerView, one row per entry with a formatted due date and a task
 * name. The caller hands the list to setData, which rebinds every row, and getItemCount counts a
 * null list as empty. Each row also carries a divider view, shown under every row except the last.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.DescriptionDataBase;
import com.quanenia.user006test.timetracking.util.DateTimeUtils;
import com.quanenia.user006test.timetracking.util.LayoutUtils;

import java.util.List;

public class WeekTasksAdapter extends RecyclerView.Adapter<WeekTasksAdapter.ViewHolder> {
    /**
     * Stays null until setData runs. The adapter keeps the caller's reference, so later edits to
     * that list appear only after a notify call.
     */
    private List<DescriptionDataBase> mDescriptionDataBaseList;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row layout id goes through LayoutUtils.getLayout before inflating. attachToRoot is
        // false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(LayoutUtils.getLayout(R.layout.item_recycler_view), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Runs only when getItemCount is nonzero, so the list is non-null here.
        DescriptionDataBase item = mDescriptionDataBaseList.get(position);
        // The server-side date string is reformatted for display by
        // DateTimeUtils.serverToUserFormat.
        holder.mTaskDateTextView.setText(DateTimeUtils.serverToUserFormat(item.getDueDate()));
        // A null task name clears the text the recycled holder last showed.
        if (item.getTaskName() != null)
            holder.mTaskNameTextView.setText(item.getTaskName());
        else
            holder.mTaskNameTextView.setText("");
        // the separator is hidden under the last item only
        if (mDescriptionDataBaseList != null && position==mDescriptionDataBaseList.size()-1)
        holder.view.setVisibility(View.GONE);
        else
        holder.view.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps in the whole list and rebinds all rows. Passing null empties the view, because
     * getItemCount then returns 0.
     */
    public void setData(List<DescriptionDataBase> data) {
        this.mDescriptionDataBaseList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (this.mDescriptionDataBaseList != null)
            return this.mDescriptionDataBaseList.size();
        else return 0;
    }

    /**
     * For a list of 3 items, onBindViewHolder hides this holder's divider only at position 2.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTaskDateTextView;
        TextView mTaskNameTextView;
        LinearLayout mItemLinearLayout;
        View view;

        ViewHolder(View itemView) {
            super(itemView);
            // Each holder loads both typefaces from assets once, when it is created, not on every
            // bind. The date uses the bold face and the name the light one.
            Typeface typefaceLight = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/GOTHIC.TTF");
            Typeface typefaceBold = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/GOTHICB.TTF");

            mItemLinearLayout = itemView.findViewById(R.id.item_linear_layout);
            mTaskDateTextView = itemView.findViewById(R.id.task_date_text_view);
            mTaskNameTextView = itemView.findViewById(R.id.task_name_text_view);
            view= itemView.findViewById(R.id.view);

            mTaskDateTextView.setTypeface(typefaceBold);
            mTaskNameTextView.setTypeface(typefaceLight);

        }
    }
}
