/*
 * Exposes the views of the new_activity_login layout as final fields, plus one bindable
 * phone-number string, and offers static factories that return an instance. Every inflate and bind
 * overload ends in DataBindingUtil.inflate or ViewDataBinding.bind with the new_activity_login
 * layout id. The overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(). A concrete subclass supplies the view references to the
 * constructor and implements setPhoneNumber, the only route by which the value reaches the phone
 * field.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;

@SuppressWarnings("unchecked")
public abstract class NewActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final Button btLogin;

  @NonNull
  public final CheckBox check;

  @NonNull
  public final EditText etPass;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivL;

  @NonNull
  public final ImageView ivLoginWeiChat;

  @NonNull
  public final LinearLayout layReg;

  @NonNull
  public final LinearLayout layRemovePass;

  @NonNull
  public final LinearLayout layRemovePhone;

  @NonNull
  public final TextView tvFindpass;

  @NonNull
  public final TextView url;

  /**
   * Holds the last value handed to setPhoneNumber and starts out null; getPhoneNumber returns it,
   * and the subclass reads it when it rebinds.
   */
  @Bindable
  protected String mPhoneNumber;

  /**
   * Only a subclass can call this, passing each view already looked up from the layout;
   * _localFieldCount is the number of observable fields that subclass tracks.
   */
  protected NewActivityLoginBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      Button btLogin, CheckBox check, EditText etPass, EditText etPhone, ImageView ivL,
      ImageView ivLoginWeiChat, LinearLayout layReg, LinearLayout layRemovePass,
      LinearLayout layRemovePhone, TextView tvFindpass, TextView url) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btLogin = btLogin;
    this.check = check;
    this.etPass = etPass;
    this.etPhone = etPhone;
    this.ivL = ivL;
    this.ivLoginWeiChat = ivLoginWeiChat;
    this.layReg = layReg;
    this.layRemovePass = layRemovePass;
    this.layRemovePhone = layRemovePhone;
    this.tvFindpass = tvFindpass;
    this.url = url;
  }

  /**
   * Implementations store the value and schedule a rebind instead of writing the view at once.
   */
  public abstract void setPhoneNumber(@Nullable String PhoneNumber);

  @Nullable
  public String getPhoneNumber() {
    return mPhoneNumber;
  }

  @NonNull
  public static NewActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast to DataBindingComponent throws ClassCastException for an argument of any other
    // type, while null passes through unchanged.
    return DataBindingUtil.<NewActivityLoginBinding>inflate(inflater, R.layout.new_activity_login, root, attachToRoot, (DataBindingComponent) component);
  }

  @NonNull
  public static NewActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToRoot false, so the returned root view is not added to any
    // view group.
    return DataBindingUtil.<NewActivityLoginBinding>inflate(inflater, R.layout.new_activity_login, null, false, (DataBindingComponent) component);
  }

  public static NewActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NewActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view that is already inflated from new_activity_login instead of inflating a new
    // one.
    return (NewActivityLoginBinding)bind((DataBindingComponent) component, view, R.layout.new_activity_login);
  }
}
