// Stand-in for data binding's ViewDataBinding: the base of a layout's binding class, holding the layout's root view.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View mRoot;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        // This stub ignores the binding component and the local field count, whereas the library
        // keeps both.
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
