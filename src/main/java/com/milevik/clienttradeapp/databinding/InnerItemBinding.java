/*
 * Abstract binding for the inner_item row that only keeps the root view for its concrete subclass.
 */
package com.milevik.clienttradeapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout inner_item (an IPO application row). The layout declares no variables, so
 * the binding only holds the row's root view.
 */
public abstract class InnerItemBinding extends ViewDataBinding {

    /**
     * Passing 0 as the local field count means the binding registers no observable-field
     * listeners.
     */
    protected InnerItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
