/*
 * Binds a task-preview screen to the PreviewTasksActivity passed to setView. A rebind runs when
 * the activity is set, when everything is invalidated, or when the activity's tasksLiveData emits.
 * Each run of executeBindings reads the current list and passes it, together with the
 * RecyclerView, to PreviewTasksActivity.setList. Change bits collect in mDirtyFlags under the
 * instance lock, requestRebind schedules a pass, and executeBindings clears the bits. The only
 * observed field, slot 0, follows the tasksLiveData of the current activity.
 */
package com.quanenia.user006test.timetracking.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quanenia.user006test.timetracking.BR;

public class ActivityPreviewTasksBindingImpl extends ActivityPreviewTasksBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No views are found by id; mapBindings finds only the tagged root and the RecyclerView.
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.recyclerview.widget.RecyclerView mboundView1;

    public ActivityPreviewTasksBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // An array of size 2 holds slot 0 for the root layout and slot 1 for the RecyclerView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityPreviewTasksBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observable field slot is reserved, for the task LiveData.
        super(bindingComponent, root, 1
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // This overwrites the all-ones starting flags with the full-rebind bit 0x4, so the first
        // pass binds everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 0x4 drops any other pending bits, which is harmless because 0x4 alone
                // passes the 0x7 check in executeBindings.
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.view == variableId) {
            setView((com.quanenia.user006test.timetracking.ui.activities.PreviewTasksActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setView(@Nullable com.quanenia.user006test.timetracking.ui.activities.PreviewTasksActivity View) {
        this.mView = View;
        synchronized(this) {
            // Bit 0x2 marks the activity as changed, 0x1 marks a LiveData emission and 0x4 a full
            // invalidation; executeBindings acts if any of the three is set.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.view);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewTasksLiveData((androidx.lifecycle.MutableLiveData<java.util.List<com.quanenia.user006test.timetracking.io.model.DescriptionDataBase>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewTasksLiveData(androidx.lifecycle.MutableLiveData<java.util.List<com.quanenia.user006test.timetracking.io.model.DescriptionDataBase>> ViewTasks, int fieldId) {
        // Only BR._all, the id that LiveData changes report, marks slot 0 dirty and returns true.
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
            dirtyFlags = mDirtyFlags;
            // The flags are read and cleared under the lock, so changes that arrive during binding
            // schedule a new pass instead of being lost.
            mDirtyFlags = 0;
        }
        com.quanenia.user006test.timetracking.ui.activities.PreviewTasksActivity view = mView;
        java.util.List<com.quanenia.user006test.timetracking.io.model.DescriptionDataBase> viewTasksListDescriptionDataBase = null;
        androidx.lifecycle.MutableLiveData<java.util.List<com.quanenia.user006test.timetracking.io.model.DescriptionDataBase>> viewTasksLiveData = null;

        if ((dirtyFlags & 0x7L) != 0) {



                    if (view != null) {
                        // read view.tasksLiveData
                        viewTasksLiveData = view.tasksLiveData;
                    }
                    // This is called even with null so that a previous activity's LiveData stops
                    // being observed.
                    updateLiveDataRegistration(0, viewTasksLiveData);


                    if (viewTasksLiveData != null) {
                        // read view.tasksLiveData.getValue()
                        viewTasksListDescriptionDataBase = viewTasksLiveData.getValue();
                    }
        }

        if ((dirtyFlags & 0x7L) != 0) {

            // setList gets the list as it is, which is null when no activity is set or the
            // LiveData has no value.
            com.quanenia.user006test.timetracking.ui.activities.PreviewTasksActivity.setList(this.mboundView1, viewTasksListDescriptionDataBase);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
