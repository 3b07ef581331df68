/*
 * Exposes the views of the new_activity_site_query layout, a root LinearLayout, a button, an edit
 * field and two RecyclerViews, as final fields, with no bindable variables. The static inflate and
 * bind overloads all resolve to DataBindingUtil.inflate or ViewDataBinding.bind with the
 * new_activity_site_query layout id. Those without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.midanor.hzmetro.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.midanor.hzmetro.R;

@SuppressWarnings("unchecked")
public abstract class NewActivitySiteQueryBinding extends ViewDataBinding {
  /**
   * Points to the layout's root LinearLayout, taken from slot 0 of the bindings array.
   */
  @NonNull
  public final LinearLayout acSiteQuery;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final EditText etEnd;

  @NonNull
  public final RecyclerView rvLine;

  @NonNull
  public final RecyclerView rvStation;

  /**
   * Only a subclass calls this; the view arguments must arrive in the same order as the subclass's
   * casts.
   */
  protected NewActivitySiteQueryBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      LinearLayout acSiteQuery, Button btnNext, EditText etEnd, RecyclerView rvLine,
      RecyclerView rvStation) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acSiteQuery = acSiteQuery;
    this.btnNext = btnNext;
    this.etEnd = etEnd;
    this.rvLine = rvLine;
    this.rvStation = rvStation;
  }

  @NonNull
  public static NewActivitySiteQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewActivitySiteQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A component of any type other than DataBindingComponent throws ClassCastException at the
    // cast; null is allowed.
    return DataBindingUtil.<NewActivitySiteQueryBinding>inflate(inflater, R.layout.new_activity_site_query, root, attachToRoot, (DataBindingComponent) component);
  }

  @NonNull
  public static NewActivitySiteQueryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewActivitySiteQueryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Uses no parent and attachToRoot false, so the root is returned detached.
    return DataBindingUtil.<NewActivitySiteQueryBinding>inflate(inflater, R.layout.new_activity_site_query, null, false, (DataBindingComponent) component);
  }

  public static NewActivitySiteQueryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NewActivitySiteQueryBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing new_activity_site_query view instead of inflating a new one.
    return (NewActivitySiteQueryBinding)bind((DataBindingComponent) component, view, R.layout.new_activity_site_query);
  }
}
