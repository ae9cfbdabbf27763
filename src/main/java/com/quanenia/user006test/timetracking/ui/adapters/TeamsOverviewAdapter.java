/*
 * Shows one summary card per team with its name, member count, and the counts and percentages of
 * in-progress, done and failed tasks. The list is given at construction and kept by reference. The
 * Context for resources and assets is taken from the parent in onCreateViewHolder and reused in
 * each bind. Rows have no click handling.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.TeamOverview;

import java.util.List;

public class TeamsOverviewAdapter extends RecyclerView.Adapter<TeamsOverviewAdapter.ViewHolder> {
    /**
     * Held by reference with no setter. Its owner must notify the adapter after changing it.
     */
    private final List<TeamOverview> teamList;
    private Context context;

    public TeamsOverviewAdapter(List<TeamOverview> teamList) {
        this.teamList = teamList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, members;
        /**
         * This adapter sets no text on the PH views, only their typeface.
         */
        TextView inProgressTasksPH, inProgressTasksTV, inProgressTasksPercent, doneTasksPH,
                doneTasksTV, doneTasksPercent, failedTasksPH, failedTasksTV, failedTasksPercent,
                team_tasks_ph, involvement_ph;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.team_title);
            members = itemView.findViewById(R.id.team_members);
            inProgressTasksPH = itemView.findViewById(R.id.in_progress_tasks_ph);
            inProgressTasksTV = itemView.findViewById(R.id.in_progress_tasks_TV);
            inProgressTasksPercent = itemView.findViewById(R.id.in_progress_tasks_percent);
            doneTasksPH = itemView.findViewById(R.id.done_tasks_ph);
            doneTasksTV = itemView.findViewById(R.id.done_tasks_TV);
            doneTasksPercent = itemView.findViewById(R.id.done_tasks_percent);
            failedTasksPH = itemView.findViewById(R.id.failed_tasks_ph);
            failedTasksTV = itemView.findViewById(R.id.failed_tasks_TV);
            failedTasksPercent = itemView.findViewById(R.id.failed_tasks_percent);
            team_tasks_ph = itemView.findViewById(R.id.team_tasks_PH);
            involvement_ph = itemView.findViewById(R.id.involvement_PH);
        }
    }

    @Override
    public TeamsOverviewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_overview_teams, parent, false);
        // Kept for onBindViewHolder, which reads string resources and font assets through it.
        context = parent.getContext();
        return new TeamsOverviewAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TeamsOverviewAdapter.ViewHolder holder, int position) {
        final TeamOverview teamOverview = teamList.get(position);
        holder.title.setText(teamOverview.getTeamName());
        // The member count fills the placeholder in the team_members string resource.
        holder.members.setText(context.getString(R.string.team_members, teamOverview.getMembers()));
        // Each of the thirteen text views gets the regular GOTHIC face, loaded from assets by its
        // own createFromAsset call on every bind.
        holder.title.setTypeface(Typeface.createFromAsset(
                context.getAssets(), "fonts/GOTHIC.TTF"));
        holder.members.setTypeface(Typeface.createFromAsset(
                context.getAssets(), "fonts/GOTHIC.TTF"));
        holder.inProgressTasksPH.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF"));
        holder.inProgressTasksTV.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF"));
        holder.inProgressTasksPercent.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF"));
        holder.doneTasksPH.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF"));
        holder.doneTasksTV.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF"));
        holder.doneTasksPercent.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF"));
        holder.failedTasksPH.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF"));
        holder.failedTasksTV.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF"));
        holder.failedTasksPercent.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF"));

        holder.team_tasks_ph.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF"));
        holder.involvement_ph.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF"));

        // Counts go through String.valueOf, so 7 done tasks shows "7". Passing an int straight to
        // setText would make TextView treat it as a string resource id.
        holder.doneTasksTV.setText(String.valueOf(teamOverview.getDoneTasks()));
        holder.failedTasksTV.setText(String.valueOf(teamOverview.getFailedTasks()));
        holder.inProgressTasksTV.setText(String.valueOf(teamOverview.getInProgressTasks()));
        // Percentages are shown exactly as the model returns them, with no formatting here.
        holder.doneTasksPercent.setText(teamOverview.getDoneTasksPercentage());
        holder.failedTasksPercent.setText(teamOverview.getFailedTasksPercentage());
        holder.inProgressTasksPercent.setText(teamOverview.getInProgressTasksPercentage());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return teamList != null ? teamList.size() : 0;
    }
}
