/*
 * Holds the views of a login layout, including phone and password fields and several tappable
 * areas, plus a bindable phone string. The concrete binding supplies the views and implements
 * setPhone, whose value is written into etPhone when bindings run.
 */
package com.midanor.hzmetro.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class LoginBinding extends ViewDataBinding {
    @NonNull
    public final Button btnLogin;
    @NonNull
    public final EditText etPassword;
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivWeiChat;
    @NonNull
    public final LinearLayout layReg;
    @NonNull
    public final LinearLayout layRemovePass;
    @NonNull
    public final LinearLayout layRemovePhone;
    @NonNull
    public final TextView tvFindPass;
    /**
     * Holds the latest value given to setPhone; null is allowed.
     */
    protected String phone;

    protected LoginBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button btnLogin, EditText etPassword, EditText etPhone, ImageView ivBack, ImageView ivWeiChat, LinearLayout layReg, LinearLayout layRemovePass, LinearLayout layRemovePhone, TextView tvFindPass) {
        super(bindingComponent, root, localFieldCount);
        this.btnLogin = btnLogin;
        this.etPassword = etPassword;
        this.etPhone = etPhone;
        this.ivBack = ivBack;
        this.ivWeiChat = ivWeiChat;
        this.layReg = layReg;
        this.layRemovePass = layRemovePass;
        this.layRemovePhone = layRemovePhone;
        this.tvFindPass = tvFindPass;
    }

    /**
     * LoginBindingImpl stores the value, raises its phone dirty bit and requests a rebind.
     */
    public abstract void setPhone(@Nullable String phone);
}
