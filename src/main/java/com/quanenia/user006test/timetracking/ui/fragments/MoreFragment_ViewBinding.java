/*
 * Connects MoreFragment's annotated view fields to the views of its inflated layout; ButterKnife
 * resolves ButterKnife.bind(this, view) to this class by the fragment's class name. The
 * constructor looks up each id in the source view, checks its type and assigns the view to the
 * matching field. unbind clears those fields and the stored target, after which the fragment holds
 * no bound views until it is bound again.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.quanenia.user006test.timetracking.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MoreFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields were filled; unbind sets it to null, which marks the binding as
     * cleared.
     */
    private MoreFragment target;

    public MoreFragment_ViewBinding(MoreFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent from the layout or the view has
        // another type, and the quoted field name appears in that message. Every field set here is
        // nulled again in unbind, so the two lists must stay in step.
        target.prof_img = Utils.findRequiredViewAsType(source, R.id.prof_img, "field 'prof_img'", CircleImageView.class);
        target.teams_rv = Utils.findRequiredViewAsType(source, R.id.teams_rv, "field 'teams_rv'", RecyclerView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.current_month_ph = Utils.findRequiredViewAsType(source, R.id.current_month_ph, "field 'current_month_ph'", TextView.class);
        target.teams_ph = Utils.findRequiredViewAsType(source, R.id.teams_ph, "field 'teams_ph'", TextView.class);
        target.data_rv = Utils.findRequiredViewAsType(source, R.id.data_rv, "field 'data_rv'", RecyclerView.class);
        target.overview_layout = Utils.findRequiredViewAsType(source, R.id.overview_layout, "field 'overview_layout'", LinearLayout.class);
        target.tabs_main = Utils.findRequiredViewAsType(source, R.id.tabs_main, "field 'tabs_main'", TabLayout.class);
        target.workweek_ll = Utils.findRequiredViewAsType(source, R.id.workweek_ll, "field 'workweek_ll'", LinearLayout.class);
        target.overview_nsv = Utils.findRequiredViewAsType(source, R.id.overview_nsv, "field 'overview_nsv'", NestedScrollView.class);
        target.latePH = Utils.findRequiredViewAsType(source, R.id.latePH, "field 'latePH'", TextView.class);
        target.lateTV = Utils.findRequiredViewAsType(source, R.id.lateTV, "field 'lateTV'", TextView.class);
        target.working_time_PH = Utils.findRequiredViewAsType(source, R.id.working_time_PH, "field 'working_time_PH'", TextView.class);
        target.working_time_TV = Utils.findRequiredViewAsType(source, R.id.working_time_TV, "field 'working_time_TV'", TextView.class);
        target.overtime_PH = Utils.findRequiredViewAsType(source, R.id.overtime_PH, "field 'overtime_PH'", TextView.class);
        target.overtime_TV = Utils.findRequiredViewAsType(source, R.id.overtime_TV, "field 'overtime_TV'", TextView.class);
        target.workload = Utils.findRequiredViewAsType(source, R.id.workload, "field 'workload'", TextView.class);
        target.workload_percent = Utils.findRequiredViewAsType(source, R.id.workload_percent, "field 'workload_percent'", TextView.class);
        target.department = Utils.findRequiredViewAsType(source, R.id.department, "field 'department'", TextView.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field is nulled first, so a second unbind call
        // throws instead of clearing twice.
        MoreFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this, any use of these fields in MoreFragment finds null until the fragment is
        // bound again.
        target.prof_img = null;
        target.teams_rv = null;
        target.name = null;
        target.current_month_ph = null;
        target.teams_ph = null;
        target.data_rv = null;
        target.overview_layout = null;
        target.tabs_main = null;
        target.workweek_ll = null;
        target.overview_nsv = null;
        target.latePH = null;
        target.lateTV = null;
        target.working_time_PH = null;
        target.working_time_TV = null;
        target.overtime_PH = null;
        target.overtime_TV = null;
        target.workload = null;
        target.workload_percent = null;
        target.department = null;
    }
}
