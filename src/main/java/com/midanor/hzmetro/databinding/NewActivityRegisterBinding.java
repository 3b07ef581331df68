/*
 * Exposes the views of the new_activity_register layout as final fields, plus two bindable values,
 * a Long count and a Boolean firstGet, that a subclass turns into the text of btnCode. The static
 * inflate and bind overloads all resolve to DataBindingUtil.inflate or ViewDataBinding.bind with
 * the new_activity_register layout id. The short overloads fill in
 * DataBindingUtil.getDefaultComponent(). A concrete subclass supplies the view references and
 * implements both setters.
 */
package com.midanor.hzmetro.databinding;

import android.databinding.Bindable;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midanor.hzmetro.R;

@SuppressWarnings("unchecked")
public abstract class NewActivityRegisterBinding extends ViewDataBinding {
  @NonNull
  public final Button btnCode;

  @NonNull
  public final Button btnRegister;

  @NonNull
  public final CheckBox check;

  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivClearNumber;

  @NonNull
  public final ImageView ivL;

  @NonNull
  public final ImageView ivRemoveNewpass;

  @NonNull
  public final ImageView ivRemoveOldpass;

  @NonNull
  public final EditText pass1;

  @NonNull
  public final EditText pass2;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView url;

  /**
   * Last value passed to setCount, null until then; the subclass divides it by 1000 to get the
   * whole number shown on btnCode.
   */
  @Bindable
  protected Long mCount;

  /**
   * Last value passed to setFirstGet, null until then; when true the subclass shows the send_code
   * string on btnCode whatever the count is.
   */
  @Bindable
  protected Boolean mFirstGet;

  /**
   * Only a subclass calls this, with every view already cast from the bindings array; the
   * parameter order must match the order of the subclass's casts.
   */
  protected NewActivityRegisterBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Button btnCode, Button btnRegister, CheckBox check, EditText etCode, EditText etPhone,
      ImageView ivClearNumber, ImageView ivL, ImageView ivRemoveNewpass, ImageView ivRemoveOldpass,
      EditText pass1, EditText pass2, TextView tvTitle, TextView url) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCode = btnCode;
    this.btnRegister = btnRegister;
    this.check = check;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.ivClearNumber = ivClearNumber;
    this.ivL = ivL;
    this.ivRemoveNewpass = ivRemoveNewpass;
    this.ivRemoveOldpass = ivRemoveOldpass;
    this.pass1 = pass1;
    this.pass2 = pass2;
    this.tvTitle = tvTitle;
    this.url = url;
  }

  /**
   * Implementations store the value, mark it dirty and request a rebind; they do not touch btnCode
   * directly.
   */
  public abstract void setCount(@Nullable Long Count);

  @Nullable
  public Long getCount() {
    return mCount;
  }

  /**
   * Same contract as setCount, but for the flag that picks between the fixed label and the
   * countdown text.
   */
  public abstract void setFirstGet(@Nullable Boolean FirstGet);

  @Nullable
  public Boolean getFirstGet() {
    return mFirstGet;
  }

  @NonNull
  public static NewActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // A component argument that is not a DataBindingComponent fails the cast with
    // ClassCastException; null passes through.
    return DataBindingUtil.<NewActivityRegisterBinding>inflate(inflater, R.layout.new_activity_register, root, attachToRoot, (DataBindingComponent) component);
  }

  @NonNull
  public static NewActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and attachToRoot false, so the caller must add the returned root view to a
    // hierarchy itself.
    return DataBindingUtil.<NewActivityRegisterBinding>inflate(inflater, R.layout.new_activity_register, null, false, (DataBindingComponent) component);
  }

  public static NewActivityRegisterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NewActivityRegisterBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view already inflated from new_activity_register rather than inflating a fresh one.
    return (NewActivityRegisterBinding)bind((DataBindingComponent) component, view, R.layout.new_activity_register);
  }
}
