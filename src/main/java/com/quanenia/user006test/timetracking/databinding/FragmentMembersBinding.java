/*
 * Declares the binding for the fragment_members layout. It exposes the employee RecyclerView, the
 * empty-state LinearLayout and its two TextViews as public final fields, holds the bindable
 * MembersFragment, and offers static factories. The inflate and bind overloads without a component
 * pass DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those overloads hand
 * R.layout.fragment_members to the library.
 */
package com.quanenia.user006test.timetracking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.fragments.MembersFragment;

public abstract class FragmentMembersBinding extends ViewDataBinding {

    @NonNull
    public final RecyclerView employeeRV;

    @NonNull
    public final LinearLayout noTeamsLinearLayout;

    @NonNull
    public final TextView noTeamsTextView;

    @NonNull
    public final TextView taskListEmptyTextView;

    @Bindable
    protected MembersFragment mFragment;

    /**
     * The views arrive already cast from a subclass's bindings array; _localFieldCount is the
     * number of observable slots that subclass uses.
     */
    protected FragmentMembersBinding(Object _bindingComponent, View _root, int _localFieldCount,
            RecyclerView employeeRV, LinearLayout noTeamsLinearLayout, TextView noTeamsTextView,
            TextView taskListEmptyTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.employeeRV = employeeRV;
        this.noTeamsLinearLayout = noTeamsLinearLayout;
        this.noTeamsTextView = noTeamsTextView;
        this.taskListEmptyTextView = taskListEmptyTextView;
    }

    /**
     * Implementations store the fragment in mFragment and mark it dirty; getFragment only returns
     * what was stored.
     */
    public abstract void setFragment(@Nullable MembersFragment fragment);

    @Nullable
    public MembersFragment getFragment() {
        return mFragment;
    }

    @NonNull
    public static FragmentMembersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // root and attachToRoot are passed on unchanged along with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentMembersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentMembersBinding>inflateInternal(inflater, R.layout.fragment_members, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentMembersBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, the same as passing null and false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentMembersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentMembersBinding>inflateInternal(inflater, R.layout.fragment_members, null, false, component);
    }

    public static FragmentMembersBinding bind(@NonNull View view) {
        // Attaches a binding to a view already inflated from fragment_members, using the default
        // component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentMembersBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentMembersBinding)bind(component, view, R.layout.fragment_members);
    }
}
