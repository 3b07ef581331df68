/*
 * Connects seven TravelGuideActivity fields, including a map view, a search input and a result
 * list, to their views, and sets them all back to null on unbind. It implements Unbinder itself
 * rather than extending a parent binding, so no other bindings are set up or released here.
 */
package com.midanor.hzmetro.feature.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.midanor.hzmetro.R;

public class TravelGuideActivity_ViewBinding implements Unbinder {
  private TravelGuideActivity target;

  @UiThread
  public TravelGuideActivity_ViewBinding(TravelGuideActivity target) {
    // The one-argument form searches the window's decor view, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TravelGuideActivity_ViewBinding(TravelGuideActivity target, View source) {
    this.target = target;

    target.lay = Utils.findRequiredViewAsType(source, R.id.lay, "field 'lay'", LinearLayout.class);
    target.lay_more = Utils.findRequiredViewAsType(source, R.id.lay_more, "field 'lay_more'", LinearLayout.class);
    // The field name and the view id differ: tvTitle is bound to R.id.tv_title, and recyclerView
    // below is bound to R.id.rv.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    // Any of these lookups throws if its id is missing from the layout or has another type, and
    // the message names the field.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mapView, "field 'mapView'", MapView.class);
    target.inputEdittext = Utils.findRequiredViewAsType(source, R.id.input_edittext, "field 'inputEdittext'", EditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'recyclerView'", RecyclerView.class);
    target.btn_search = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btn_search'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call this one so that these fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    TravelGuideActivity target = this.target;
    // Unbinding can happen once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lay = null;
    target.lay_more = null;
    target.tvTitle = null;
    target.mapView = null;
    target.inputEdittext = null;
    target.recyclerView = null;
    target.btn_search = null;
  }
}
