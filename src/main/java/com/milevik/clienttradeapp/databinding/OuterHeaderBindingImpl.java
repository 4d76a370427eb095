/*
 * Concrete binding for outer_header that extends ViewDataBinding directly, with no abstract base
 * between them as inner_item has.
 */
package com.milevik.clienttradeapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout outer_header, created by DataBinderMapperImpl for a root view tagged
 * "layout/outer_header_0". The layout declares no variables, so the binding only holds the root
 * view.
 */
public class OuterHeaderBindingImpl extends ViewDataBinding {

    /**
     * A local field count of 0 leaves the binding nothing to observe or rebind.
     */
    public OuterHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
