package com.milevik.clienttradeapp;

import androidx.databinding.BindingBuildInfo;

/**
 * This is a dummy class used to trigger the generation
 * of the Data Binding components even if the user does not actually use
 * any of the data binding features.
 * @hide
 */
@BindingBuildInfo
public class DataBindingTriggerClass {
}
