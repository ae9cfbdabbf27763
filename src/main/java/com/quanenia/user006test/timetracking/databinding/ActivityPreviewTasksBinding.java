/*
 * Declares the binding for the activity_preview_tasks layout. It holds the bindable
 * PreviewTasksActivity in mView and offers static inflate and bind entry points. A subclass
 * implements setView, recording the change and scheduling a rebind.
 */
package com.quanenia.user006test.timetracking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.ui.activities.PreviewTasksActivity;

public abstract class ActivityPreviewTasksBinding extends ViewDataBinding {
  @Bindable
  protected PreviewTasksActivity mView;

  protected ActivityPreviewTasksBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setView(@Nullable PreviewTasksActivity view);

  @Nullable
  public PreviewTasksActivity getView() {
    return mView;
  }

  @NonNull
  public static ActivityPreviewTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component use DataBindingUtil's default component, and attachToRoot
    // decides whether the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPreviewTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPreviewTasksBinding>inflateInternal(inflater, R.layout.activity_preview_tasks, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPreviewTasksBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityPreviewTasksBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This inflates with no parent and without attaching, so no parent layout params are applied.
    return ViewDataBinding.<ActivityPreviewTasksBinding>inflateInternal(inflater, R.layout.activity_preview_tasks, null, false, component);
  }

  public static ActivityPreviewTasksBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityPreviewTasksBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an activity_preview_tasks layout, because the binding
    // is looked up by that layout id.
    return (ActivityPreviewTasksBinding)bind(component, view, R.layout.activity_preview_tasks);
  }
}
