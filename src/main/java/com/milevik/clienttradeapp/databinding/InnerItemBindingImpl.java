/*
 * Concrete binding for inner_item that adds nothing and forwards the component and root view to
 * InnerItemBinding.
 */
package com.milevik.clienttradeapp.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The binding DataBinderMapperImpl creates for a root view tagged "layout/inner_item_0".
 */
public class InnerItemBindingImpl extends InnerItemBinding {

    public InnerItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
