/*
 * Shows one Overview object as six fixed label and value rows: working time, overtime, late, tasks
 * in progress, finished tasks and failed tasks. The row position alone picks both the label string
 * and the getter used for the value. The Overview is fixed at construction, so new figures need a
 * new adapter.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.Overview;

public class OverviewDataAdapter extends RecyclerView.Adapter<OverviewDataAdapter.ViewHolder> {

    /**
     * Final and never replaced. Every row reads from this one object.
     */
    private final Overview overview;
    /**
     * Saved when a holder is created, and used by binds for fonts and label strings.
     */
    private Context context;

    public OverviewDataAdapter(Overview overview) {
        this.overview = overview;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overview_data,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both views get the same regular font, created from assets twice on every bind.
        holder.placeHolder.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF"));
        holder.data.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF"));

        switch (position){
            case 0:
                holder.placeHolder.setText(context.getString(R.string.working_time));
                // The time values are passed to setText as they come from the getters. The task
                // counts below go through String.valueOf, because setText(int) would treat a
                // number as a resource id.
                holder.data.setText(overview.getThis_month_working_time());
                break;
            case 1:
                holder.placeHolder.setText(context.getString(R.string.overtime));
                holder.data.setText(overview.getThisMonthOvertime());
                break;
            case 2:
                holder.placeHolder.setText(context.getString(R.string.late));
                holder.data.setText(overview.getThisMonthLate());
                break;
            case 3:
                holder.placeHolder.setText(context.getString(R.string.tasks_in_progress));
                holder.data.setText(String.valueOf(overview.getIn_progress_tasks()));
                break;
            case 4:
                // Finished tasks include both done and failed ones
                holder.placeHolder.setText(context.getString(R.string.tasks_finished));
                // For example, 4 done and 1 failed show as "5". The failed count is also shown on
                // its own in the last row.
                holder.data.setText(String.valueOf(overview.getDone_tasks() + overview.getFailed_tasks()));
                break;
            case 5:
                holder.placeHolder.setText(context.getString(R.string.failed_tasks));
                holder.data.setText(String.valueOf(overview.getFailed_tasks()));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at six to match switch cases 0 to 5. Adding a row means changing both this count
        // and the switch.
        return 6;
    }

    static class ViewHolder extends RecyclerView.ViewHolder{

        private final TextView placeHolder;
        private final TextView data;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            placeHolder = itemView.findViewById(R.id.placeholder);
            data = itemView.findViewById(R.id.data);
        }
    }
}
