package com.midanor.hzmetro;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.midanor.hzmetro.binding.DualListBindingImpl;
import com.midanor.hzmetro.binding.LoginBindingImpl;
import com.midanor.hzmetro.binding.RegisterBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_NEWACTIVITYLOGIN = 1;

  private static final int LAYOUT_NEWACTIVITYREGISTER = 2;

  private static final int LAYOUT_NEWACTIVITYSITEQUERY = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_activity_login, LAYOUT_NEWACTIVITYLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_activity_register, LAYOUT_NEWACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.new_activity_site_query, LAYOUT_NEWACTIVITYSITEQUERY);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_NEWACTIVITYLOGIN: {
          if ("layout/new_activity_login_0".equals(tag)) {
            return new LoginBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for new_activity_login is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWACTIVITYREGISTER: {
          if ("layout/new_activity_register_0".equals(tag)) {
            return new RegisterBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for new_activity_register is invalid. Received: " + tag);
        }
        case  LAYOUT_NEWACTIVITYSITEQUERY: {
          if ("layout/new_activity_site_query_0".equals(tag)) {
            return new DualListBindingImpl(bindingComponent, view);
          }
          throw new IllegalArgumentException("The tag for new_activity_site_query is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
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
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
