/*
 * Shows teams as cards, each with a tinted initials badge, name, company, member count and
 * workload, and reports a tapped card to a registered listener. The list is fixed at construction
 * and read by reference. The Context for assets and resources is taken from the parent in
 * onCreateViewHolder, which RecyclerView runs before any bind of that holder.
 */
package com.quanenia.user006test.timetracking.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.Team;

import java.util.List;

public class TeamsAdapter extends RecyclerView.Adapter<TeamsAdapter.ViewHolder> {
    /**
     * Held by reference with no setter. Whoever owns the list must notify the adapter after
     * changing it.
     */
    private final List<Team> teamList;
    private onTeamClickListener onTeamClickListener;
    /**
     * Assigned on each onCreateViewHolder call, and onBindViewHolder relies on it being set.
     */
    private Context context;

    public TeamsAdapter(List<Team> teamList) {
        this.teamList = teamList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, company, members, initials;
        TextView workload;

        public ViewHolder(View itemView) {
            super(itemView);
            initials = itemView.findViewById(R.id.team_initial);
            title = itemView.findViewById(R.id.team_title);
            company = itemView.findViewById(R.id.team_company);
            members = itemView.findViewById(R.id.members);
            workload = itemView.findViewById(R.id.workload);
        }
    }

    public interface onTeamClickListener {
        void onTeamClick(Team team);
    }

    @Override
    public TeamsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_teams, parent, false);
        context = parent.getContext();
        return new TeamsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final TeamsAdapter.ViewHolder holder, int position) {
        // Both faces are loaded from assets on each bind: regular for company and members, bold
        // for title and workload.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHIC.TTF");
        Typeface typefaceB = Typeface.createFromAsset(context.getAssets(), "fonts/GOTHICB.TTF");
        Team team = teamList.get(position);
        holder.title.setTypeface(typefaceB);
        holder.company.setTypeface(typeface);
        holder.members.setTypeface(typeface);
        // Color must be a string Color.parseColor accepts, such as "#RRGGBB"; anything else
        // throws. A null color gets the untinted background.
        if (team.getColor() != null){
            // SRC_ATOP paints the color only over the drawable's opaque pixels, so the badge keeps
            // its shape while its fill becomes the team color.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(Color.parseColor(team.getColor()), PorterDuff.Mode.SRC_ATOP);

            // Apply the desired color filter to the drawable; mutate keeps the tint off the shared
            // resource state, so other rows and the untinted background keep their own color
            Drawable drawable = AppCompatResources.getDrawable(context,R.drawable.button);

            if (drawable != null) {
                drawable.mutate().setColorFilter(filter);
            }
            holder.initials.setBackground(drawable);
        } else {
            holder.initials.setBackground(AppCompatResources.getDrawable(context, R.drawable.button));
        }
        holder.title.setText(team.getName());
        holder.company.setText(team.getCompanyName());
        // The member count fills the placeholder in the team_members string resource.
        holder.members.setText(context.getString(R.string.team_members, team.getMembers()));
        // Requires setOnTeamClickListener before the first tap, because the listener is called
        // without a null check.
        holder.itemView.setOnClickListener(view -> {
            onTeamClickListener.onTeamClick(team);
        });
        holder.workload.setText(team.getWorkload());
        holder.workload.setTypeface(typefaceB);
    }

    @Override
    public int getItemCount() {
        return teamList == null ? 0 : teamList.size();
    }

    public void setOnTeamClickListener(TeamsAdapter.onTeamClickListener listener){
        this.onTeamClickListener = listener;
    }

}
