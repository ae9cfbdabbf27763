/*
 * Keeps the members list screen in step with a MembersFragment. The list LiveData sets bit 0x1, a
 * new fragment sets 0x2 and invalidateAll sets 0x4, and executeBindings reads these bits back.
 * When any bit is set, the pass re-reads fragment.members, re-registers its observer and switches
 * between the RecyclerView and the empty-state layout. Only a full refresh queries NetworkUtil to
 * choose between the no-internet and no-teams texts.
 */
package com.quanenia.user006test.timetracking.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanenia.user006test.timetracking.BR;
import com.quanenia.user006test.timetracking.R;

public class FragmentMembersBindingImpl extends FragmentMembersBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // No views are found by id; all five come from binding tags, with the root at slot 0 and
        // the others at slots 1 to 4.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootConstraintLayout;

    public FragmentMembersBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentMembersBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable slot, id 0, which holds fragment.members.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.employeeRV.setTag(null);
        this.rootConstraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootConstraintLayout.setTag(null);
        this.noTeamsLinearLayout.setTag(null);
        this.noTeamsTextView.setTag(null);
        this.taskListEmptyTextView.setTag(null);
        setRootTag(root);
        // Setting 0x4 here makes the first pass fill the network-dependent texts as well.
        invalidateAll();
    }

    /**
     * 0x4 is the only bit that reaches the NetworkUtil block. The two empty-state texts are
     * therefore chosen again only here, not when just the fragment or the list changes.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.fragment is accepted; any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.fragment == variableId) {
            setFragment((com.quanenia.user006test.timetracking.ui.fragments.MembersFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x2 lies inside the 0x7 mask, so a new fragment re-reads the list and the visibilities
     * but keeps the current empty-state texts.
     */
    public void setFragment(@Nullable com.quanenia.user006test.timetracking.ui.fragments.MembersFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFragmentMembers((androidx.lifecycle.MutableLiveData<java.util.List<com.quanenia.user006test.timetracking.io.model.Person>>) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all marks the list dirty; other field ids return false.
     */
    private boolean onChangeFragmentMembers(androidx.lifecycle.MutableLiveData<java.util.List<com.quanenia.user006test.timetracking.io.model.Person>> FragmentMembers, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Snapshots and clears the flags under the lock, then runs two blocks: the list block under
     * mask 0x7 and the network block under mask 0x4.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.quanenia.user006test.timetracking.ui.fragments.MembersFragment fragment = mFragment;
        java.util.List<com.quanenia.user006test.timetracking.io.model.Person> fragmentMembersGetValue = null;
        int fragmentMembersGetValueSize0 = 0;
        androidx.lifecycle.MutableLiveData<java.util.List<com.quanenia.user006test.timetracking.io.model.Person>> fragmentMembers = null;
        java.lang.String androidStringNo_internetApplicationNoInternetApplicationAndroidStringNo_teams = null;
        boolean internetHasInternetAccess = false;
        int fragmentMembersGetValueSize0EmptyVISIBLEINVISIBLE = 0;
        int fragmentMembersGetValueSize0EmptyVISIBLEINVISIBLE1 = 0;
        boolean fragmentMembersGetValueSize0Empty = false;
        java.lang.String androidStringInternet_connectionApplicationNoInternetApplicationAndroidStringNo_teams_desc = null;

        if ((dirtyFlags & 0x7L) != 0) {



                if (fragment != null) {
                    // read fragment.members
                    fragmentMembers = fragment.members;
                }
                // Called even with a null fragment, so slot 0 stops observing a previous
                // fragment's list.
                updateLiveDataRegistration(0, fragmentMembers);


                if (fragmentMembers != null) {
                    // read fragment.members.getValue()
                    fragmentMembersGetValue = fragmentMembers.getValue();
                }


                // read fragment.members.getValue().size(), a missing list counting as empty
                fragmentMembersGetValueSize0 = ((fragmentMembersGetValue != null) ? (fragmentMembersGetValue.size()) : (0));


                // read fragment.members.getValue().size() == 0
                fragmentMembersGetValueSize0Empty = (fragmentMembersGetValueSize0) == (0);
            // In the local copy, 0x40/0x20 and 0x400/0x200 record which branch each of the two
            // visibility choices took.
            if((dirtyFlags & 0x7L) != 0) {
                if(fragmentMembersGetValueSize0Empty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // With three members the size is 3 and not empty, so employeeRV is VISIBLE and
            // noTeamsLinearLayout is GONE. A null or empty list gives the reverse.
            if((dirtyFlags & 0x7L) != 0) {
                if(fragmentMembersGetValueSize0Empty) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }


                // read fragment.members.getValue().size() == 0 ? View.VISIBLE : View.GONE
                fragmentMembersGetValueSize0EmptyVISIBLEINVISIBLE = ((fragmentMembersGetValueSize0Empty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));


                // read fragment.members.getValue().size() == 0 ? View.GONE : View.VISIBLE
                fragmentMembersGetValueSize0EmptyVISIBLEINVISIBLE1 = ((fragmentMembersGetValueSize0Empty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        // hasInternetAccess is called with the root view's context and true; no access selects the
        // internet-related strings.
        if ((dirtyFlags & 0x4L) != 0) {

                // read NetworkUtil.hasInternetAccess(getRoot().getContext(), true)
                internetHasInternetAccess = com.quanenia.user006test.timetracking.util.NetworkUtil.hasInternetAccess(getRoot().getContext(), true);
            // No access is recorded as 0x10 and 0x100 in the local copy, and access as 0x8 and
            // 0x80.
            if((dirtyFlags & 0x4L) != 0) {
                if(!internetHasInternetAccess) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x80L;
                }
            }


                // read !NetworkUtil.hasInternetAccess(getRoot().getContext(), true) ? @string/no_internet : @string/no_teams
                androidStringNo_internetApplicationNoInternetApplicationAndroidStringNo_teams = ((!com.quanenia.user006test.timetracking.util.NetworkUtil.hasInternetAccess(getRoot().getContext(), true)) ? (this.noTeamsTextView.getResources().getString(R.string.no_internet)) : (this.noTeamsTextView.getResources().getString(R.string.no_teams)));


                // read !NetworkUtil.hasInternetAccess(getRoot().getContext(), true) ? @string/internet_connection : @string/no_teams_desc
                androidStringInternet_connectionApplicationNoInternetApplicationAndroidStringNo_teams_desc = ((!com.quanenia.user006test.timetracking.util.NetworkUtil.hasInternetAccess(getRoot().getContext(), true)) ? (this.taskListEmptyTextView.getResources().getString(R.string.internet_connection)) : (this.taskListEmptyTextView.getResources().getString(R.string.no_teams_desc)));
        }
        // batch finished
        if ((dirtyFlags & 0x7L) != 0) {

            // setAdapter receives the list even when it is null or empty; the two visibilities are
            // applied after it.
            com.quanenia.user006test.timetracking.ui.fragments.MembersFragment.setAdapter(this.employeeRV, fragmentMembersGetValue);
                this.employeeRV.setVisibility(fragmentMembersGetValueSize0EmptyVISIBLEINVISIBLE1);
                this.noTeamsLinearLayout.setVisibility(fragmentMembersGetValueSize0EmptyVISIBLEINVISIBLE);
        }
        // The texts are set only on a full refresh, so they keep their last value while only the
        // fragment or the list changes.
        if ((dirtyFlags & 0x4L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noTeamsTextView, androidStringNo_internetApplicationNoInternetApplicationAndroidStringNo_teams);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.taskListEmptyTextView, androidStringInternet_connectionApplicationNoInternetApplicationAndroidStringNo_teams_desc);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
