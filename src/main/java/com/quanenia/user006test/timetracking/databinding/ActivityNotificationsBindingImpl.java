/*
 * Binds a notifications screen to the NotificationsActivity passed to setView. A rebind runs when
 * the activity is set, when everything is invalidated, or when the activity's notification
 * LiveData emits. Each run of executeBindings reads the current list, passes it to
 * NotificationsActivity.setList for the list view, and shows exactly one of the empty-list view
 * and the list view. Change bits collect in mDirtyFlags under the instance lock, requestRebind
 * schedules a pass, and executeBindings clears the bits. Observed field slot 0 follows whichever
 * activity is current.
 */
package com.quanenia.user006test.timetracking.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.quanenia.user006test.timetracking.BR;
import com.quanenia.user006test.timetracking.R;

public class ActivityNotificationsBindingImpl extends ActivityNotificationsBinding  {

    /**
     * This layout has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The view with id text is found by its id rather than by a binding tag, and it goes into
        // slot 3 of the bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.text, 3);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityNotificationsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // An array of size 4 holds slots 0 to 3: the root, the two tagged views and the text view
        // found by id.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityNotificationsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable fields and matches the single LiveData slot 0 used in
        // executeBindings; the views go to the superclass in slot order 2, 1, 3.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        // Clearing the tags removes the binding markers that mapBindings used to find these views.
        this.emptyList.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.notificationsTv.setTag(null);
        setRootTag(root);
        // This replaces the all-ones starting value with 0x4, so the first executeBindings binds
        // everything.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 means a full rebind; assigning instead of OR-ing drops the other bits
                // because 0x4 alone already passes the 0x7 mask.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this layout's own flags are checked, since it has no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.view == variableId) {
            setView((com.quanenia.user006test.timetracking.ui.activities.NotificationsActivity) variable);
        }
        else {
            // Any id other than BR.view is rejected so that the caller can try other bindings.
            variableSet = false;
        }
            return variableSet;
    }

    public void setView(@Nullable com.quanenia.user006test.timetracking.ui.activities.NotificationsActivity View) {
        this.mView = View;
        synchronized(this) {
            // Bit 0x2 marks the activity variable as changed; notifyPropertyChanged then tells
            // listeners about BR.view before the rebind is queued.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.view);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewNotificationMutableLiveData((androidx.lifecycle.MutableLiveData<java.util.List<com.quanenia.user006test.timetracking.io.model.Notification>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewNotificationMutableLiveData(androidx.lifecycle.MutableLiveData<java.util.List<com.quanenia.user006test.timetracking.io.model.Notification>> ViewNotification, int fieldId) {
        // Only BR._all, the id that LiveData changes report, marks slot 0 dirty; any other id
        // returns false and triggers nothing.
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
            // The flags are copied and cleared under the lock, so a change made while bindings run
            // sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewNotificationVE = 0;
        int viewNotificationGoneViewEmptyListVE = 0;
        com.quanenia.user006test.timetracking.ui.activities.NotificationsActivity view = mView;
        androidx.lifecycle.MutableLiveData<java.util.List<com.quanenia.user006test.timetracking.io.model.Notification>> viewNotificationLiveData = null;
        java.util.List<com.quanenia.user006test.timetracking.io.model.Notification> viewNotification = null;
        int viewNotificationSizeInt0 = 0;
        boolean viewNotificationSizeInt0Int1 = false;

        if ((dirtyFlags & 0x7L) != 0) {



                    if (view != null) {
                        // read view.notificationMutableLiveData
                        viewNotificationLiveData = view.notificationMutableLiveData;
                    }
                    // Registration happens even when the LiveData is null, which stops observing
                    // the LiveData of any previous activity.
                    updateLiveDataRegistration(0, viewNotificationLiveData);


                    if (viewNotificationLiveData != null) {
                        // read view.notificationMutableLiveData.getValue()
                        viewNotification = viewNotificationLiveData.getValue();
                    }


                    if (viewNotification != null) {
                        // read view.notificationMutableLiveData.getValue().size()
                        viewNotificationSizeInt0 = viewNotification.size();
                    }
                // read view.notificationMutableLiveData.getValue().size() == 0
                viewNotificationSizeInt0Int1 = (viewNotificationSizeInt0) == (0);
            if((dirtyFlags & 0x7L) != 0) {
                if(viewNotificationSizeInt0Int1) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }


                // read view.notificationMutableLiveData.getValue().size() == 0 ? View.VISIBLE : View.GONE
                viewNotificationVE = ((viewNotificationSizeInt0Int1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // read view.notificationMutableLiveData.getValue().size() == 0 ? View.GONE : View.VISIBLE
                viewNotificationGoneViewEmptyListVE = ((viewNotificationSizeInt0Int1) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }

        if ((dirtyFlags & 0x7L) != 0) {

            this.emptyList.setVisibility(viewNotificationVE);
            // setList gets the list as it is, which is null when no activity is set or the
            // LiveData holds no value.
            com.quanenia.user006test.timetracking.ui.activities.NotificationsActivity.setList(this.notificationsTv, viewNotification);
            this.notificationsTv.setVisibility(viewNotificationGoneViewEmptyListVE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
