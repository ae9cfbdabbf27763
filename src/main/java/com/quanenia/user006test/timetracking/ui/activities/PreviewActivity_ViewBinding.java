/*
 * Binds PreviewActivity's image view by finding it in a view tree, and clears the binding again on
 * unbind. The one-argument constructor searches the activity's window decor view. unbind sets both
 * the stored target and the field to null, so a second call throws IllegalStateException.
 */
package com.quanenia.user006test.timetracking.ui.activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanenia.user006test.timetracking.R;

/**
 * This class represents the ViewBinding class for the PreviewActivity.java class.
 */
public class PreviewActivity_ViewBinding implements Unbinder {
    private PreviewActivity target;

    public PreviewActivity_ViewBinding(PreviewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
        this.target = target;

        target.imageView = Utils.findRequiredViewAsType(source, R.id.activity_preview_image_view, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
        PreviewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
    }
}
