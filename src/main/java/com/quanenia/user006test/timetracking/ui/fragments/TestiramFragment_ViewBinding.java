/*
 * Binds the TestiramFragment view fields to their views by id and clears them again under
 * ButterKnife's Unbinder contract. The constructor must run on the UI thread once the layout
 * exists, and unbind may be called only once.
 */
package com.quanenia.user006test.timetracking.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanenia.user006test.timetracking.R;
import com.quanenia.user006test.timetracking.View.CircleView;
import com.quanenia.user006test.timetracking.View.RedCircleView;

public class TestiramFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment only until unbind; a null target marks the bindings as already cleared.
   */
  private TestiramFragment target;

  /**
   * Each lookup uses findRequiredViewAsType, which throws an exception naming the field when the
   * id is missing from source or the view has another type, so the layout must contain every id
   * listed here.
   */
  @UiThread
  public TestiramFragment_ViewBinding(TestiramFragment target, View source) {
    this.target = target;

    // Field names and ids differ in places, for example mWorkingHoursTextView is bound to
    // countdown_start_text_view and mRemainingTimeTextView to countdown_end_text_view.
    target.mStartStopSessionImageButton = Utils.findRequiredViewAsType(source, R.id.stop_session_image_button, "field 'mStartStopSessionImageButton'", ImageView.class);
    target.mWorkingHoursTextView = Utils.findRequiredViewAsType(source, R.id.countdown_start_text_view, "field 'mWorkingHoursTextView'", TextView.class);
    target.mRemainingTimeTextView = Utils.findRequiredViewAsType(source, R.id.countdown_end_text_view, "field 'mRemainingTimeTextView'", TextView.class);
    target.pauseTextView = Utils.findRequiredViewAsType(source, R.id.countdown_pause_text_view, "field 'pauseTextView'", TextView.class);
    target.delayTextView = Utils.findRequiredViewAsType(source, R.id.delay_text_view, "field 'delayTextView'", TextView.class);
    target.pauseImageButton = Utils.findRequiredViewAsType(source, R.id.pause_image_button, "field 'pauseImageButton'", ImageView.class);
    target.startOvertimeButton = Utils.findRequiredViewAsType(source, R.id.start_overtime_button, "field 'startOvertimeButton'", ConstraintLayout.class);
    target.start_stop_image = Utils.findRequiredViewAsType(source, R.id.start_stop_image, "field 'start_stop_image'", ImageView.class);
    target.mSessionDurationTextView = Utils.findRequiredViewAsType(source, R.id.session_duration, "field 'mSessionDurationTextView'", TextView.class);
    target.mRemainingTimeLabel = Utils.findRequiredViewAsType(source, R.id.remaining_working_time, "field 'mRemainingTimeLabel'", TextView.class);
    target.remainingPauseLabel = Utils.findRequiredViewAsType(source, R.id.remaining_pause, "field 'remainingPauseLabel'", TextView.class);
    target.delayLabel = Utils.findRequiredViewAsType(source, R.id.delay_duration, "field 'delayLabel'", TextView.class);
    target.mBlueRelativeLayout = Utils.findRequiredViewAsType(source, R.id.blue_relativ_layout, "field 'mBlueRelativeLayout'", RelativeLayout.class);
    target.mRedRelativeLayout = Utils.findRequiredViewAsType(source, R.id.red_relative_layout, "field 'mRedRelativeLayout'", RelativeLayout.class);
    // circleView and redCircleView use the app's own CircleView and RedCircleView types, so the
    // layout must declare those exact classes.
    target.circleView = Utils.findRequiredViewAsType(source, R.id.circle, "field 'circleView'", CircleView.class);
    target.redCircleView = Utils.findRequiredViewAsType(source, R.id.Redcircle, "field 'redCircleView'", RedCircleView.class);
    target.qr_code = Utils.findRequiredViewAsType(source, R.id.qr_code, "field 'qr_code'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TestiramFragment target = this.target;
    // A second call throws, because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first means this object stops referencing the fragment, and the lines below
    // release every bound view the fragment holds.
    this.target = null;

    target.mStartStopSessionImageButton = null;
    target.mWorkingHoursTextView = null;
    target.mRemainingTimeTextView = null;
    target.pauseTextView = null;
    target.delayTextView = null;
    target.pauseImageButton = null;
    target.startOvertimeButton = null;
    target.start_stop_image = null;
    target.mSessionDurationTextView = null;
    target.mRemainingTimeLabel = null;
    target.remainingPauseLabel = null;
    target.delayLabel = null;
    target.mBlueRelativeLayout = null;
    target.mRedRelativeLayout = null;
    target.circleView = null;
    target.redCircleView = null;
    target.qr_code = null;
  }
}
