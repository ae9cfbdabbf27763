/*
 * Binds fragment_web, which has no variables. The constructor looks up the WebView once, and each
 * binding callback does nothing because there is nothing to observe or refresh.
 */
package com.quanenia.user006test.timetracking.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quanenia.user006test.timetracking.R;

/**
 * Binding for fragment_web: no variables, only the WebView (id webWiew) that WebViewFragment loads.
 */
public class FragmentWebBinding extends ViewDataBinding {

    @NonNull
    public final WebView webWiew;

    public FragmentWebBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // findViewById returns null if the root holds no R.id.webWiew, despite the @NonNull mark.
        this.webWiew = root.findViewById(R.id.webWiew);
        // After this the plain tag is null, so DataBinderMapperImpl.getDataBinder would throw if
        // given this root again.
        root.setTag(null);
        setRootTag(root);
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for every id, meaning no variable was accepted.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
