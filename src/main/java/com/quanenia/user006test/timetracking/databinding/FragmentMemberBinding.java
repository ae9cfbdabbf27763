/*
 * Declares the binding for the fragment_member layout. The constructor receives a reference for
 * each of the layout's views, and these stay fixed for the binding's lifetime. Two bindable
 * variables, a MemberFragment and a Person, have getters here, and a subclass implements their
 * abstract setters to schedule rebinds. Static inflate and bind methods create an instance or
 * attach one to that layout; the overloads without a component use DataBindingUtil's default.
 */
package com.quanenia.user006test.timetracking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.quanenia.user006test.timetracking.CustomMapView;
import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.io.model.Person;
import com.quanenia.user006test.timetracking.ui.fragments.MemberFragment;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class FragmentMemberBinding extends ViewDataBinding {
  @NonNull
  public final ImageView callIV;

  @NonNull
  public final ConstraintLayout cl;

  @NonNull
  public final ImageView drawable;

  @NonNull
  public final TextView fullWorkloadTV;

  @NonNull
  public final TextView lastLocationTV;

  @NonNull
  public final ImageView likeIV;

  @NonNull
  public final LinearLayout ll;

  @NonNull
  public final CustomMapView map;

  @NonNull
  public final CircleImageView memberAvatarIV;

  @NonNull
  public final ImageView messageTV;

  @NonNull
  public final ImageView smileyIV;

  @NonNull
  public final TextView startSessionTV;

  @NonNull
  public final ImageView status;

  @NonNull
  public final RecyclerView tasksRv;

  @NonNull
  public final TextView worklaodMemberTV;

  @NonNull
  public final LinearLayout workloadLL;

  @NonNull
  public final ImageView workloadMemberIv;

  @Bindable
  protected MemberFragment mFragment;

  /**
   * This field is set through setPerson and read with getPerson, and it stays null until a value
   * is assigned.
   */
  @Bindable
  protected Person mPerson;

  protected FragmentMemberBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView callIV, ConstraintLayout cl, ImageView drawable, TextView fullWorkloadTV,
      TextView lastLocationTV, ImageView likeIV, LinearLayout ll, CustomMapView map,
      CircleImageView memberAvatarIV, ImageView messageTV, ImageView smileyIV,
      TextView startSessionTV, ImageView status, RecyclerView tasksRv, TextView worklaodMemberTV,
      LinearLayout workloadLL, ImageView workloadMemberIv) {
    // _localFieldCount tells the base class how many observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.callIV = callIV;
    this.cl = cl;
    this.drawable = drawable;
    this.fullWorkloadTV = fullWorkloadTV;
    this.lastLocationTV = lastLocationTV;
    this.likeIV = likeIV;
    this.ll = ll;
    this.map = map;
    this.memberAvatarIV = memberAvatarIV;
    this.messageTV = messageTV;
    this.smileyIV = smileyIV;
    this.startSessionTV = startSessionTV;
    this.status = status;
    this.tasksRv = tasksRv;
    this.worklaodMemberTV = worklaodMemberTV;
    this.workloadLL = workloadLL;
    this.workloadMemberIv = workloadMemberIv;
  }

  @Nullable
  public Person getPerson() {
    return mPerson;
  }
  @Nullable
  public MemberFragment getFragment() {
    return mFragment;
  }
  public abstract void setFragment(@Nullable MemberFragment Fragment);


  public abstract void setPerson(@Nullable Person Person);


  @NonNull
  public static FragmentMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FragmentMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated layout is added to root, and root also supplies
    // the layout params.
    return ViewDataBinding.<FragmentMemberBinding>inflateInternal(inflater, R.layout.fragment_member, root, attachToRoot, component);
  }
  @NonNull
  public static FragmentMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static FragmentMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This inflates without a parent, so no parent layout params apply.
    return ViewDataBinding.<FragmentMemberBinding>inflateInternal(inflater, R.layout.fragment_member, null, false, component);
  }
  public static FragmentMemberBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static FragmentMemberBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of an inflated fragment_member layout, because lookup uses
    // that layout id.
    return (FragmentMemberBinding)bind(component, view, R.layout.fragment_member);
  }
}
