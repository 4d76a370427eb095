/*
 * Maps layout resource ids and view tags to the binding classes for inner_item and outer_header,
 * so data binding can create a binding for an inflated view. getDataBinder turns the resource id
 * into a local code through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag, and builds the
 * matching binding. getLayoutId and convertBrIdToString do the reverse lookups, from a tag and
 * from a property id. Layouts not listed here are left to the mappers returned by
 * collectDependencies.
 */
package com.milevik.clienttradeapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.milevik.clienttradeapp.databinding.InnerItemBindingImpl;
import com.milevik.clienttradeapp.databinding.OuterHeaderBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DataBinder for the layout files.
 * <p>
 * It will handle binding to the appropriate {@link ViewDataBinding} for inflated layout files.
 * <p>
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not one of these.
   */
  private static final int LAYOUT_INNERITEM = 1;

  private static final int LAYOUT_OUTERHEADER = 2;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.milevik.clienttradeapp.R.layout.inner_item, LAYOUT_INNERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.milevik.clienttradeapp.R.layout.outer_header, LAYOUT_OUTERHEADER);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lets the data binding library's base-adapters mapper handle the bindings it owns.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // An unknown layout id yields 0, skips this block and ends in a null return.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_INNERITEM: {
          // The tag must name this exact layout and variant, so passing the inner_item id for a
          // view tagged "layout/outer_header_0" throws.
          if ("layout/inner_item_0".equals(tag)) {
            return new InnerItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for inner_item is invalid. Received: " + tag);
        }
        case  LAYOUT_OUTERHEADER: {
          if ("layout/outer_header_0".equals(tag)) {
            return new OuterHeaderBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for outer_header is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup. Otherwise only the first root's tag is
    // checked for known layouts, and every path returns null or throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag == null) {
      return 0;
    }
    // For example, "layout/inner_item_0" gives R.layout.inner_item; any unknown tag gives 0.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known and gives "_all"; SparseArray.get returns null for every other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(2);

    static {
      sKeys.put("layout/inner_item_0", com.milevik.clienttradeapp.R.layout.inner_item);
      sKeys.put("layout/outer_header_0", com.milevik.clienttradeapp.R.layout.outer_header);
    }
  }
}
