/*
 * Binds a member screen's views to a MemberFragment and a Person, and recomputes only what has
 * changed. The setters, the LiveData callbacks and invalidateAll each OR a bit into mDirtyFlags
 * under the object lock, then request a rebind. The base class later runs executeBindings. That
 * pass snapshots and clears the flags, reads the fragment's five LiveData fields, re-registers
 * observers on them, and pushes text, visibility, adapters, click listeners and map data into the
 * views. Bits 0x1 to 0x10 stand for the five LiveData slots, 0x20 for the fragment, 0x40 for the
 * person and 0x80 for a full refresh.
 */
package com.quanenia.user006test.timetracking.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quanenia.user006test.timetracking.BR;
import com.quanenia.user006test.timetracking.R;

public class FragmentMemberBindingImpl extends FragmentMemberBinding {

    /**
     * No included layouts are bound, so mapBindings receives null for them.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These views have an id but no expression, so they are found by id and placed in slots 14
        // to 17. Slot 0 holds the root and slots 1 to 13 hold the expression views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.cl, 14);
        sViewsWithIds.put(R.id.ll, 15);
        sViewsWithIds.put(R.id.drawable, 16);
        sViewsWithIds.put(R.id.workload_member_iv, 17);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootConstraintLayout;
    // listeners
    private OnClickListenerImpl mFragmentSendNotificationClickAndroidViewViewOnClickListener;

    public FragmentMemberBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 18 is the size of the bindings array: one slot for each index from 0 to 17 that the
        // private constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentMemberBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 is the number of local observable slots, matching ids 0 to 4 in onFieldChange and
        // updateLiveDataRegistration. Each cast must match the view type in its slot, or
        // construction throws ClassCastException.
        super(bindingComponent, root, 5
            , (android.widget.ImageView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[15]
            , (com.quanenia.user006test.timetracking.CustomMapView) bindings[8]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.ImageView) bindings[17]
            );
        // Each expression view has its binding tag cleared once its slot has been filled.
        this.callIV.setTag(null);
        this.fullWorkloadTV.setTag(null);
        this.lastLocationTV.setTag(null);
        this.likeIV.setTag(null);
        this.map.setTag(null);
        // The root ConstraintLayout comes from slot 0 and is kept here rather than passed to the
        // superclass.
        this.rootConstraintLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootConstraintLayout.setTag(null);
        this.memberAvatarIV.setTag(null);
        this.messageTV.setTag(null);
        this.smileyIV.setTag(null);
        this.startSessionTV.setTag(null);
        this.status.setTag(null);
        this.tasksRv.setTag(null);
        this.worklaodMemberTV.setTag(null);
        this.workloadLL.setTag(null);
        setRootTag(root);
        // The first pass must fill every view, so everything is marked dirty before any variable
        // is set.
        invalidateAll();
    }

    /**
     * Overwrites the flags rather than ORing them. 0x80 lies in every mask executeBindings tests
     * (0xa1, 0xa2, 0xa4, 0xa8, 0xb0, 0xa0, 0xc0), so the next pass recomputes every view.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Returns true while any dirty bit is set; executeBindings resets the field to zero when it
     * starts.
     */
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
     * Dispatches a value by its BR id to the typed setter and returns false for any other id. A
     * wrong object type for a known id throws ClassCastException from the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.fragment == variableId) {
            setFragment((com.quanenia.user006test.timetracking.ui.fragments.MemberFragment) variable);
        }
        else if (BR.person == variableId) {
            setPerson((com.quanenia.user006test.timetracking.io.model.Person) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Bit 0x20 is part of every fragment-derived mask, so a new fragment re-reads all five
     * LiveData fields and rebinds the click listeners. It leaves startSessionTV alone, because
     * that view depends only on the person.
     */
    public void setFragment(@Nullable com.quanenia.user006test.timetracking.ui.fragments.MemberFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }
    /**
     * Bit 0x40 is tested only by the 0xc0 mask, so a new person refreshes just startSessionTV. The
     * avatar, status and map come from the fragment's personMutableLiveData instead.
     */
    public void setPerson(@Nullable com.quanenia.user006test.timetracking.io.model.Person Person) {
        this.mPerson = Person;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.person);
        super.requestRebind();
    }

    /**
     * Maps a slot id used with updateLiveDataRegistration back to its handler: slots 0 to 4 are
     * member_workload, tasks, date, full_member_workload and personMutableLiveData. A true return
     * asks the base class for a rebind; an unknown slot returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFragmentMemberWorkload((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeFragmentTasks((androidx.lifecycle.MutableLiveData<java.util.List<com.quanenia.user006test.timetracking.io.model.DescriptionDataBase>>) object, fieldId);
            case 2 :
                return onChangeFragmentDate((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeFragmentFullMemberWorkload((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeFragmentPersonMutableLiveData((androidx.lifecycle.MutableLiveData<com.quanenia.user006test.timetracking.io.model.Person>) object, fieldId);
        }
        return false;
    }
    /**
     * Only BR._all marks bit 0x1; any other field id returns false and causes no rebind.
     */
    private boolean onChangeFragmentMemberWorkload(androidx.lifecycle.MutableLiveData<java.lang.String> FragmentMemberWorkload, int fieldId) {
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
     * Same rule for bit 0x2, which reaches only the tasks adapter block.
     */
    private boolean onChangeFragmentTasks(androidx.lifecycle.MutableLiveData<java.util.List<com.quanenia.user006test.timetracking.io.model.DescriptionDataBase>> FragmentTasks, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same rule for bit 0x4, which reaches only the lastLocationTV text and visibility.
     */
    private boolean onChangeFragmentDate(androidx.lifecycle.MutableLiveData<java.lang.String> FragmentDate, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same rule for bit 0x8, which reaches only fullWorkloadTV.
     */
    private boolean onChangeFragmentFullMemberWorkload(androidx.lifecycle.MutableLiveData<java.lang.String> FragmentFullMemberWorkload, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    /**
     * Same rule for bit 0x10, which reaches only the map, avatar and status setters.
     */
    private boolean onChangeFragmentPersonMutableLiveData(androidx.lifecycle.MutableLiveData<com.quanenia.user006test.timetracking.io.model.Person> FragmentPersonMutableLiveData, int fieldId) {
        switch (fieldId) {
            case BR._all: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Copies and clears mDirtyFlags inside the lock, so a change arriving during the pass sets
     * fresh bits and causes another pass instead of being lost. Each block tests its own bit
     * together with 0x20 and 0x80. For example, a date change alone sets 0x4, so only the 0xa4
     * blocks run and only lastLocationTV is touched.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fields are read once into locals, so the whole pass works on one fragment and one
        // person.
        com.quanenia.user006test.timetracking.ui.fragments.MemberFragment fragment = mFragment;
        com.quanenia.user006test.timetracking.io.model.Person person = mPerson;
        java.lang.String memberWorkloadGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> fragmentMemberWorkload = null;
        java.lang.String dateGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> date = null;
        java.lang.String fragmentFullMemberWorkloadJavaLangStringGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> fragmentFullMemberWorkload = null;
        java.util.List<com.quanenia.user006test.timetracking.io.model.DescriptionDataBase> fragmentTasksGetValue = null;
        androidx.lifecycle.MutableLiveData<java.util.List<com.quanenia.user006test.timetracking.io.model.DescriptionDataBase>> fragmentTasks = null;
        androidx.lifecycle.MutableLiveData<com.quanenia.user006test.timetracking.io.model.Person> fragmentPersonMutableLiveData = null;
        com.quanenia.user006test.timetracking.io.model.Person fragmentPersonMutableLiveDataGetValue = null;
        boolean fragmentFullMemberWorkloadJavaLangStringEmpty = false;
        boolean javaLangStringDateEmpty = false;
        boolean javaLangStringMemberWorkloadEmpty = false;
        java.lang.String dateTimeUtilsUtcToHourFragmentPersonWorkStart = null;
        int datejavaLangStringDateEmptyVISIBLEINVISIBLEDateINVISIBLE = 0;
        int javaLangStringMemberWorkloadEmptyVISIBLEINVISIBLEWorkloadLLVISIBLEWorkloadLLINVISIBLE = 0;
        int fragmentFullMemberWorkloadJavaLangStringEmptyVISIBLEINVISIBLEWorkloadMemberTVVISIBLEWorkloadMemberTVINVISIBLE = 0;
        OnClickListenerImpl fragmentSendNotificationClickAndroidViewViewOnClickListener = null;

        // 0xbf covers every bit except 0x40, the person bit, on which no fragment-derived value
        // depends.
        if ((dirtyFlags & 0xbfL) != 0) {


            if ((dirtyFlags & 0xa1L) != 0) {

                // With a null fragment the LiveData stays null, and it is still passed to
                // updateLiveDataRegistration, so slot 0 observes nothing.
                if (fragment != null) {
                    // read fragment.member_workload
                    fragmentMemberWorkload = fragment.member_workload;
                }
                // Registering on every pass that reads the field moves the observer from a
                // previous fragment's LiveData to the current one.
                updateLiveDataRegistration(0, fragmentMemberWorkload);


                if (fragmentMemberWorkload != null) {
                    // read fragment.member_workload.getValue()
                    memberWorkloadGetValue = fragmentMemberWorkload.getValue();
                }


                // A null value leaves the empty flag false, so workloadLL stays VISIBLE and shows
                // no text. Only "" hides it: "" gives INVISIBLE, while a value such as "4h" gives
                // VISIBLE.
                if (memberWorkloadGetValue != null) {
                    // read fragment.member_workload.getValue().equals("")
                    javaLangStringMemberWorkloadEmpty = memberWorkloadGetValue.equals("");
                }
            // Records in the local copy which branch was taken: 0x800 for empty and 0x400
            // otherwise.
            if((dirtyFlags & 0xa1L) != 0) {
                if(javaLangStringMemberWorkloadEmpty) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


                // read fragment.member_workload.getValue().equals("") ? View.INVISIBLE : View.VISIBLE
                javaLangStringMemberWorkloadEmptyVISIBLEINVISIBLEWorkloadLLVISIBLEWorkloadLLINVISIBLE = ((javaLangStringMemberWorkloadEmpty) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0xa2L) != 0) {

                if (fragment != null) {
                    // read fragment.tasks
                    fragmentTasks = fragment.tasks;
                }
                updateLiveDataRegistration(1, fragmentTasks);


                // The list is handed on unchanged, null included, to MemberFragment.setAdapter.
                if (fragmentTasks != null) {
                    // read fragment.tasks.getValue()
                    fragmentTasksGetValue = fragmentTasks.getValue();
                }
            }
            // Follows the same null and empty rule as the workload: an empty date makes
            // lastLocationTV INVISIBLE, while null leaves it VISIBLE.
            if ((dirtyFlags & 0xa4L) != 0) {

                if (fragment != null) {
                    // read fragment.date
                    date = fragment.date;
                }
                updateLiveDataRegistration(2, date);


                if (date != null) {
                    // read fragment.date.getValue()
                    dateGetValue = date.getValue();
                }


                if (dateGetValue != null) {
                    // read fragment.date.getValue().equals("")
                    javaLangStringDateEmpty = dateGetValue.equals("");
                }
            // In the local copy, 0x200 marks an empty date and 0x100 a non-empty one.
            if((dirtyFlags & 0xa4L) != 0) {
                if(javaLangStringDateEmpty) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }


                // read fragment.date.getValue().equals("") ? View.INVISIBLE : View.VISIBLE
                datejavaLangStringDateEmptyVISIBLEINVISIBLEDateINVISIBLE = ((javaLangStringDateEmpty) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            }
            // The listener object is created once and reused, and setValue points it at the
            // current fragment. With a null fragment this block is skipped, the local stays null,
            // and the four views below lose their listener.
            if (((dirtyFlags & 0xa0L) != 0) && (fragment != null)) {
                // read fragment::sendNotificationClick
                fragmentSendNotificationClickAndroidViewViewOnClickListener = (((mFragmentSendNotificationClickAndroidViewViewOnClickListener == null) ? (mFragmentSendNotificationClickAndroidViewViewOnClickListener = new OnClickListenerImpl()) : (mFragmentSendNotificationClickAndroidViewViewOnClickListener)).setValue(fragment));
            }
            // full_member_workload drives both the text and the visibility of fullWorkloadTV. For
            // member_workload, the text and the visibility go to two different views.
            if ((dirtyFlags & 0xa8L) != 0) {

                if (fragment != null) {
                    // read fragment.full_member_workload
                    fragmentFullMemberWorkload = fragment.full_member_workload;
                }
                updateLiveDataRegistration(3, fragmentFullMemberWorkload);


                if (fragmentFullMemberWorkload != null) {
                    // read fragment.full_member_workload.getValue()
                    fragmentFullMemberWorkloadJavaLangStringGetValue = fragmentFullMemberWorkload.getValue();
                }


                if (fragmentFullMemberWorkloadJavaLangStringGetValue != null) {
                    // read fragment.full_member_workload.getValue().equals("")
                    fragmentFullMemberWorkloadJavaLangStringEmpty = fragmentFullMemberWorkloadJavaLangStringGetValue.equals("");
                }
            // In the local copy, 0x2000 marks an empty value and 0x1000 a non-empty one.
            if((dirtyFlags & 0xa8L) != 0) {
                if(fragmentFullMemberWorkloadJavaLangStringEmpty) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }


                // read fragment.full_member_workload.getValue().equals("") ? View.INVISIBLE : View.VISIBLE
                fragmentFullMemberWorkloadJavaLangStringEmptyVISIBLEINVISIBLEWorkloadMemberTVVISIBLEWorkloadMemberTVINVISIBLE = ((fragmentFullMemberWorkloadJavaLangStringEmpty) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
            }
            // The Person held in personMutableLiveData, not the person variable, feeds the map,
            // avatar and status.
            if ((dirtyFlags & 0xb0L) != 0) {

                if (fragment != null) {
                    // read fragment.personMutableLiveData
                    fragmentPersonMutableLiveData = fragment.personMutableLiveData;
                }
                updateLiveDataRegistration(4, fragmentPersonMutableLiveData);


                if (fragmentPersonMutableLiveData != null) {
                    // read fragment.personMutableLiveData.getValue()
                    fragmentPersonMutableLiveDataGetValue = fragmentPersonMutableLiveData.getValue();
                }
            }
        }
        // utcToHour receives null when no person is set.
        if ((dirtyFlags & 0xc0L) != 0) {

                // read DateTimeUtils.utcToHour(person == null ? null : person.getWorkStart())
                dateTimeUtilsUtcToHourFragmentPersonWorkStart = com.quanenia.user006test.timetracking.util.DateTimeUtils.utcToHour(((person != null) ? (person.getWorkStart()) : (null)));
        }
        // batch finished
        if((dirtyFlags & 0xa0L) != 0) {
            // api target 1

            this.callIV.setOnClickListener(fragmentSendNotificationClickAndroidViewViewOnClickListener);
            // All four views share one listener, and sendNotificationClick receives the clicked
            // view as its argument.
            this.likeIV.setOnClickListener(fragmentSendNotificationClickAndroidViewViewOnClickListener);
            this.messageTV.setOnClickListener(fragmentSendNotificationClickAndroidViewViewOnClickListener);
            this.smileyIV.setOnClickListener(fragmentSendNotificationClickAndroidViewViewOnClickListener);
        }
        // The text and the visibility both come from the same full_member_workload read.
        if((dirtyFlags & 0xa8L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fullWorkloadTV, fragmentFullMemberWorkloadJavaLangStringGetValue);
            this.fullWorkloadTV.setVisibility(fragmentFullMemberWorkloadJavaLangStringEmptyVISIBLEINVISIBLEWorkloadMemberTVVISIBLEWorkloadMemberTVINVISIBLE);
        }
        // lastLocationTV gets the date text through MemberFragment.setText rather than the library
        // adapter.
        if((dirtyFlags & 0xa4L) != 0) {
            // api target 1

            com.quanenia.user006test.timetracking.ui.fragments.MemberFragment.setText(this.lastLocationTV, dateGetValue);
            this.lastLocationTV.setVisibility(datejavaLangStringDateEmptyVISIBLEINVISIBLEDateINVISIBLE);
        }
        // All three static setters receive the same Person, which is null when the fragment, its
        // LiveData or the LiveData's value is missing.
        if((dirtyFlags & 0xb0L) != 0) {
            // api target 1

            com.quanenia.user006test.timetracking.ui.fragments.MemberFragment.setMarker(this.map, fragmentPersonMutableLiveDataGetValue);
            com.quanenia.user006test.timetracking.ui.fragments.MemberFragment.setAvatar(this.memberAvatarIV, fragmentPersonMutableLiveDataGetValue);
            com.quanenia.user006test.timetracking.ui.fragments.MemberFragment.setStatus(this.status, fragmentPersonMutableLiveDataGetValue);
        }
        // Runs only on a full refresh or a new person.
        if((dirtyFlags & 0xc0L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.startSessionTV, dateTimeUtilsUtcToHourFragmentPersonWorkStart);
        }
        // Runs on a full refresh, a new fragment, or a change in the tasks LiveData.
        if((dirtyFlags & 0xa2L) != 0) {
            // api target 1

            com.quanenia.user006test.timetracking.ui.fragments.MemberFragment.setAdapter(this.tasksRv, fragmentTasksGetValue);
        }
        // The text goes to worklaodMemberTV, while the visibility computed from the empty test is
        // applied to workloadLL.
        if((dirtyFlags & 0xa1L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.worklaodMemberTV, memberWorkloadGetValue);
            this.workloadLL.setVisibility(javaLangStringMemberWorkloadEmptyVISIBLEINVISIBLEWorkloadLLVISIBLEWorkloadLLINVISIBLE);
        }
    }
    // Listener Stub Implementations
    public  static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The fragment that clicks are forwarded to; it is replaced each time the 0xa0 block runs
         * with a fragment present.
         */
        private com.quanenia.user006test.timetracking.ui.fragments.MemberFragment value;
        /**
         * Returns this for a non-null fragment and null otherwise, so the result can be passed
         * straight to setOnClickListener.
         */
        public OnClickListenerImpl setValue(com.quanenia.user006test.timetracking.ui.fragments.MemberFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        /**
         * Forwards the clicked view to the stored fragment. value is set before the listener is
         * attached to any view.
         */
        @Override
        public void onClick(android.view.View arg0) {
            this.value.sendNotificationClick(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
