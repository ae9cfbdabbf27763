/*
 * Picks the binding class for an inflated data-binding layout by reading the plain tag on its root
 * view and wrapping that view in the matching binding. The layoutId argument is not consulted, so
 * the tag alone decides.
 */
package com.quanenia.user006test.timetracking;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quanenia.user006test.timetracking.databinding.ActivityNotificationsBindingImpl;
import com.quanenia.user006test.timetracking.databinding.ActivityPreviewTasksBindingImpl;
import com.quanenia.user006test.timetracking.databinding.FragmentMemberBindingImpl;
import com.quanenia.user006test.timetracking.databinding.FragmentMembersBindingImpl;
import com.quanenia.user006test.timetracking.databinding.FragmentTeamsBindingImpl;
import com.quanenia.user006test.timetracking.databinding.FragmentWebBinding;

/**
 * Makes the binding of an inflated data-binding layout from the tag on its root view.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // The tag string is the only key. For example, a root tagged "layout/fragment_web_0"
        // yields a FragmentWebBinding, and that constructor then clears the tag.
        Object tag = view.getTag();
        // An untagged view matches nothing, so the method fails loudly instead of quietly
        // returning null.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        switch (tag.toString()) {
            case "layout/activity_notifications_0":
                return new ActivityNotificationsBindingImpl(component, view);
            case "layout/activity_preview_tasks_0":
                return new ActivityPreviewTasksBindingImpl(component, view);
            case "layout/fragment_member_0":
                return new FragmentMemberBindingImpl(component, view);
            case "layout/fragment_members_0":
                return new FragmentMembersBindingImpl(component, view);
            case "layout/fragment_teams_0":
                return new FragmentTeamsBindingImpl(component, view);
            case "layout/fragment_web_0":
                return new FragmentWebBinding(component, view);
            default:
                // An unrecognised tag gives null to the caller, who must handle it.
                return null;
        }
    }
}
