/*
 * Binds the teams screen layout to a TeamsFragment: the fragment's team list LiveData decides
 * whether the RecyclerView or the empty-state layout is visible and feeds the list adapter, while
 * a connectivity check picks the empty-state texts. Changes are recorded as bits in mDirtyFlags
 * under a lock, and requestRebind later runs executeBindings, which snapshots and clears those
 * bits and updates only the views whose inputs changed. Bit 0x1 marks a new value in the observed
 * LiveData, 0x2 a new fragment variable, and 0x4 a full invalidation.
 */
package com.quanenia.user006test.timetracking.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quanenia.user006test.timetracking.BR;
import com.quanenia.user006test.timetracking.R;

public class FragmentTeamsBindingImpl extends FragmentTeamsBinding  {

    /**
     * Both tables are null, so mapBindings registers no included layouts and no extra id-only
     * views for this layout.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Root ConstraintLayout, taken from slot 0 of the mapped bindings array.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentTeamsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree into an array of five views, indexed as the private
        // constructor casts them: 0 root, 1 teamsRV, 2 noTeamsLinearLayout, 3 noTeamsTextView, 4
        // taskListEmptyTextView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentTeamsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 passed to the base class is the count of observed local fields; only field 0, the
        // team LiveData, is tracked.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Tags are cleared once the views are mapped, and setRootTag then attaches this binding to
        // the root view.
        this.mboundView0.setTag(null);
        this.noTeamsLinearLayout.setTag(null);
        this.noTeamsTextView.setTag(null);
        this.taskListEmptyTextView.setTag(null);
        this.teamsRV.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass fills all views, including the connectivity
        // texts that only bit 0x4 refreshes.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone covers every update because the list block
                // tests the 0x7 mask and the text block tests 0x4.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a change has been recorded that executeBindings has not yet
            // consumed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the fragment variable is accepted; any other id returns false to tell the caller
        // this layout does not declare it.
        if (BR.fragment == variableId) {
            setFragment((com.quanenia.user006test.timetracking.ui.fragments.TeamsFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable com.quanenia.user006test.timetracking.ui.fragments.TeamsFragment Fragment) {
        // The field is written before the lock is taken, and bit 0x2 then makes the next pass
        // reread teamMutableLiveData from the new fragment.
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field id 0 is the slot given to updateLiveDataRegistration, so changes from the
        // registered LiveData arrive in this case.
        switch (localFieldId) {
            case 0 :
                return onChangeFragmentTeamMutableLiveData((androidx.lifecycle.MutableLiveData<java.util.List<com.quanenia.user006test.timetracking.io.model.Team>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeFragmentTeamMutableLiveData(androidx.lifecycle.MutableLiveData<java.util.List<com.quanenia.user006test.timetracking.io.model.Team>> FragmentTeamMutableLiveData, int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1; any other field id returns false and
        // asks for no rebind.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the flags in one synchronized step means a change recorded
            // while this pass runs sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int fragmentTeamsListInt0size = 0;
        int noTeamsLinearLayoutVisibility = 0;
        int teamsRVVisibility = 0;
        boolean fragmentTeamsListIsEmpty = false;
        java.util.List fragmentTeamMutableLiveDataValue = null;
        com.quanenia.user006test.timetracking.ui.fragments.TeamsFragment fragment = mFragment;
        androidx.lifecycle.MutableLiveData fragmentTeamMutableLiveData = null;
        boolean hasInternetAccess = false;

        // Any of the three bits rereads the list, since a new fragment, a new LiveData value or a
        // full invalidation can each change it.
        if ((dirtyFlags & 0x7L) != 0) {



                if (fragment != null) {
                    // read fragment.teamMutableLiveData
                    fragmentTeamMutableLiveData = fragment.teamMutableLiveData;
                }
                // Registration runs even when the LiveData is null, so slot 0 follows whichever
                // LiveData the current fragment holds.
                updateLiveDataRegistration(0, fragmentTeamMutableLiveData);


                // A null fragment, null LiveData or null value all leave the list null, which
                // counts as size 0 and so as empty.
                if (fragmentTeamMutableLiveData != null) {
                    // read fragment.teamMutableLiveData.getValue()
                    fragmentTeamMutableLiveDataValue = (java.util.List) fragmentTeamMutableLiveData.getValue();
                }


                // read fragment.teamMutableLiveData.getValue().size()
                fragmentTeamsListInt0size = ((fragmentTeamMutableLiveDataValue != null) ? fragmentTeamMutableLiveDataValue.size() : 0);
                // read fragment.teamMutableLiveData.getValue().size() == 0
                fragmentTeamsListIsEmpty = (fragmentTeamsListInt0size) == (0);
            // Worked case: a list of three teams gives size 3, not empty, so the RecyclerView
            // becomes VISIBLE and noTeamsLinearLayout GONE; a null or empty list gives the
            // reverse.
            if((dirtyFlags & 0x7L) != 0) {
                if(fragmentTeamsListIsEmpty) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }
                // read fragment.teamMutableLiveData.getValue().size() == 0 ? View.VISIBLE : View.GONE
                noTeamsLinearLayoutVisibility = ((fragmentTeamsListIsEmpty) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read fragment.teamMutableLiveData.getValue().size() == 0 ? View.GONE : View.VISIBLE
                teamsRVVisibility = ((fragmentTeamsListIsEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // The connection is checked only on a full invalidation, so a change to the team list or
        // fragment alone keeps the texts already shown.
        if ((dirtyFlags & 0x4L) != 0) {



                // read NetworkUtil.hasInternetAccess(context)
                hasInternetAccess = com.quanenia.user006test.timetracking.util.NetworkUtil.hasInternetAccess(getRoot().getContext(), true);
            if((dirtyFlags & 0x4L) != 0) {
                if(!hasInternetAccess) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x200L;
                }
            }
        }
        if ((dirtyFlags & 0x7L) != 0) {

                // The two visibilities are opposite values of the same test, so the list and the
                // empty-state layout are not shown together.
                this.noTeamsLinearLayout.setVisibility(noTeamsLinearLayoutVisibility);
                // The static TeamsFragment.setAdapter receives the raw LiveData value, which is
                // null when no fragment or value is set.
                com.quanenia.user006test.timetracking.ui.fragments.TeamsFragment.setAdapter(this.teamsRV, fragmentTeamMutableLiveDataValue);
                this.teamsRV.setVisibility(teamsRVVisibility);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // each text checks the connection again
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.noTeamsTextView, ((!com.quanenia.user006test.timetracking.util.NetworkUtil.hasInternetAccess(getRoot().getContext(), true)) ? (this.noTeamsTextView.getResources().getString(R.string.no_internet)) : (this.noTeamsTextView.getResources().getString(R.string.no_teams))));
            // Offline shows the connection hint, online the teams description; like the text
            // above, it is rewritten only under bit 0x4.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.taskListEmptyTextView, ((!com.quanenia.user006test.timetracking.util.NetworkUtil.hasInternetAccess(getRoot().getContext(), true)) ? (this.taskListEmptyTextView.getResources().getString(R.string.internet_connection)) : (this.taskListEmptyTextView.getResources().getString(R.string.no_teams_desc))));
        }
    }



    /* Flag bitfield usage */
    private long mDirtyFlags = 0xFFFFFFFFFFFFFFFFL;
}
