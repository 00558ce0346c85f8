/*
 * Creates data-binding objects for six layouts of this module. A static table maps each layout
 * resource ID to a local index from 1 to 6. The single-view getDataBinder uses that index to pick
 * a binding class, first checking that the root view's tag matches the expected layout tag.
 * collectDependencies adds the base-adapters mapper. The view-array overload checks only the first
 * view's tag and returns null on every path.
 */
package com.ralnovia.marshal;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import x5.ActivityLogsBinding;
import x5.ActivityReachUsBinding;
import x5.AdapterDropDownBinding;
import x5.AdapterLogsBinding;
import x5.AdapterTimestampBinding;
import x5.AdapterTimestampSavedBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * SparseIntArray.get returns 0 for an absent key, so indices start at 1 and 0 means "not a
   * layout of this module".
   */
  private static final SparseIntArray layoutIdMap = new SparseIntArray(6);

  static {
    layoutIdMap.put(R.layout.activity_logs, 1);
    layoutIdMap.put(R.layout.activity_reach_us, 2);
    layoutIdMap.put(R.layout.adapter_drop_down, 3);
    layoutIdMap.put(R.layout.adapter_logs, 4);
    layoutIdMap.put(R.layout.adapter_timestamp, 5);
    layoutIdMap.put(R.layout.adapter_timestamp_saved, 6);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Registers the mapper of the androidx base-adapters module as a dependency of this one.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    // Example: a layout ID that is not in the table yields 0, the branch below is skipped, and the
    // method returns null.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root view has no tag fails fast here, before any binding is built.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only its exact "layout/<name>_0" tag, and a mismatch throws rather than
      // falling through to null.
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/activity_logs_0".equals(tag)) {
            return new ActivityLogsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_logs is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_reach_us_0".equals(tag)) {
            return new ActivityReachUsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for activity_reach_us is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/adapter_drop_down_0".equals(tag)) {
            return new AdapterDropDownBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_drop_down is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/adapter_logs_0".equals(tag)) {
            return new AdapterLogsBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_logs is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/adapter_timestamp_0".equals(tag)) {
            return new AdapterTimestampBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_timestamp is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/adapter_timestamp_saved_0".equals(tag)) {
            return new AdapterTimestampSavedBinding(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for adapter_timestamp_saved is invalid. Received: " + tag);
        }
      }
    }
    // Null is returned when this mapper has no binding for the layout ID.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent,
      View[] views, int layoutId) {
    // A null or empty array returns null before the table is read, so views[0] below always
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked; the other views are not inspected.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    // Reached both for unknown layouts and for known ones whose tag check passed.
    return null;
  }
}
