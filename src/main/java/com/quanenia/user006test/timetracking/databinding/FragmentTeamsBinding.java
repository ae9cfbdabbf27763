/*
 * Declares the binding for the fragment_teams layout. The teams RecyclerView and an empty-state
 * LinearLayout with two TextViews are public final fields, and a TeamsFragment is the bindable
 * variable. Static factories create the binding or attach it to an existing view. The overloads
 * without a component fill in DataBindingUtil.getDefaultComponent() and delegate to those that
 * take one, which pass R.layout.fragment_teams to the library.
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
import com.quanenia.user006test.timetracking.ui.fragments.TeamsFragment;

public abstract class FragmentTeamsBinding extends ViewDataBinding {

    @NonNull
    public final LinearLayout noTeamsLinearLayout;

    @NonNull
    public final TextView noTeamsTextView;

    @NonNull
    public final TextView taskListEmptyTextView;

    @NonNull
    public final RecyclerView teamsRV;

    @Bindable
    protected TeamsFragment mFragment;

    /**
     * The views are passed in already cast; after the base class records the root and the number
     * of observable slots, they are only stored.
     */
    protected FragmentTeamsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout noTeamsLinearLayout, TextView noTeamsTextView,
            TextView taskListEmptyTextView, RecyclerView teamsRV) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noTeamsLinearLayout = noTeamsLinearLayout;
        this.noTeamsTextView = noTeamsTextView;
        this.taskListEmptyTextView = taskListEmptyTextView;
        this.teamsRV = teamsRV;
    }

    /**
     * Implementations store the fragment in mFragment, which getFragment returns.
     */
    public abstract void setFragment(@Nullable TeamsFragment fragment);

    @Nullable
    public TeamsFragment getFragment() {
        return mFragment;
    }

    @NonNull
    public static FragmentTeamsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // root and attachToRoot are passed on unchanged along with the default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentTeamsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentTeamsBinding>inflateInternal(inflater, R.layout.fragment_teams, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentTeamsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, the same as passing null and false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentTeamsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return ViewDataBinding.<FragmentTeamsBinding>inflateInternal(inflater, R.layout.fragment_teams, null, false, component);
    }

    public static FragmentTeamsBinding bind(@NonNull View view) {
        // Attaches a binding to a view already inflated from fragment_teams, using the default
        // component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static FragmentTeamsBinding bind(@NonNull View view, @Nullable Object component) {
        return (FragmentTeamsBinding)bind(component, view, R.layout.fragment_teams);
    }
}
