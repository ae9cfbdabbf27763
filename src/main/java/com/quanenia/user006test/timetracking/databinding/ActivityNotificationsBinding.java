/*
 * Holds the notifications layout's views and its "view" variable for data binding. The constructor
 * stores views already found by a subclass, which also implements setView, while getView reads
 * mView. Every static inflate and bind helper passes R.layout.activity_notifications to
 * ViewDataBinding, using the default DataBindingComponent when no component is given.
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
import com.quanenia.user006test.timetracking.ui.activities.NotificationsActivity;

/**
 * Base binding for the notifications layout: the list, the empty-list view and the title text,
 * with the bound activity as the "view" variable.
 */
public abstract class ActivityNotificationsBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout emptyList;

  @NonNull
  public final RecyclerView notificationsTv;

  @NonNull
  public final TextView text;

  /**
   * getView returns this field unchanged, so it is null until something assigns it.
   */
  @Bindable
  protected NotificationsActivity mView;

  protected ActivityNotificationsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout emptyList, RecyclerView notificationsTv, TextView text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyList = emptyList;
    this.notificationsTv = notificationsTv;
    this.text = text;
  }

  public abstract void setView(@Nullable NotificationsActivity view);

  @Nullable
  public NotificationsActivity getView() {
    return mView;
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the layout is added to root. With false, root only supplies layout
    // parameters.
    return ViewDataBinding.<ActivityNotificationsBinding>inflateInternal(inflater, R.layout.activity_notifications, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add getRoot() to a view
    // hierarchy itself.
    return ViewDataBinding.<ActivityNotificationsBinding>inflateInternal(inflater, R.layout.activity_notifications, null, false, component);
  }

  public static ActivityNotificationsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityNotificationsBinding bind(@NonNull View view, @Nullable Object component) {
    // Goes through the data-binding mapper with this layout id. With DataBinderMapperImpl the
    // root's tag picks the class, so a root from another layout makes this cast throw, or pass on
    // null.
    return (ActivityNotificationsBinding)bind(component, view, R.layout.activity_notifications);
  }
}
