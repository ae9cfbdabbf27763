// Stand-in for the androidx.databinding runtime's DataBinderMapper: makes the binding of an
// inflated data-binding layout.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    /**
     * Unlike androidx's mapper, this stub has no View[] overload of getDataBinder and no
     * getLayoutId.
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
