/*
 * Maps Android data-binding layout resources to their generated binding classes for three layouts.
 * A layout resource id is first translated through a sparse lookup into a small local constant,
 * and the view's tag must then match the expected layout tag before the matching binding is built.
 * getLayoutId goes the other way, from tag to resource id. Unknown layouts or tags give null or 0
 * rather than an error.
 */
package com.midanor.hzmetro;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.midanor.hzmetro.databinding.NewActivityLoginBindingImpl;
import com.midanor.hzmetro.databinding.NewActivityRegisterBindingImpl;
import com.midanor.hzmetro.databinding.NewActivitySiteQueryBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can stand
   * for "not one of these layouts".
   */
  private static final int LAYOUT_NEWACTIVITYLOGIN = 1;

  private static final int LAYOUT_NEWACTIVITYREGISTER = 2;

  private static final int LAYOUT_NEWACTIVITYSITEQUERY = 3;

  /**
   * Keyed by R.layout resource id, valued by the local constants above; the static block fills it
   * once, before any lookup can run.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_activity_login, LAYOUT_NEWACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_activity_register, LAYOUT_NEWACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_activity_site_query, LAYOUT_NEWACTIVITYSITEQUERY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // For example, a layout id not in the table gives 0, so the whole block is skipped and null is
    // returned.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root carries no tag is treated as a fatal setup error instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_NEWACTIVITYLOGIN: {
          // Only the exact tag string is accepted; any other tag on this layout throws rather than
          // building a binding for the wrong view tree.
          if ("layout/new_activity_login_0".equals(tag)) {
            return new NewActivityLoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for new_activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWACTIVITYREGISTER: {
          if ("layout/new_activity_register_0".equals(tag)) {
            return new NewActivityRegisterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for new_activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWACTIVITYSITEQUERY: {
          if ("layout/new_activity_site_query_0".equals(tag)) {
            return new NewActivitySiteQueryBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for new_activity_site_query is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
    // The multi-root variant builds none of the three bindings: a null or empty array returns
    // null, and otherwise it only checks that the first view of a known layout has a tag.
    if(view == null || view.length == 0) {
      return null;
    }
    if(INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0) {
      final Object tag = view[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag maps to 0, the same value as an unmatched tag.
    if (tag == null) {
      return 0;
    }
    switch (tag) {
      case "layout/new_activity_login_0": return R.layout.new_activity_login;
      case "layout/new_activity_register_0": return R.layout.new_activity_register;
      case "layout/new_activity_site_query_0": return R.layout.new_activity_site_query;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int id) {
    // The layouts declare no variables, so BR holds only _all (id 0).
    return id == 0 ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The served adapters library (1.3.1) has no layouts, hence no mapper to depend on.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    return result;
  }
}
