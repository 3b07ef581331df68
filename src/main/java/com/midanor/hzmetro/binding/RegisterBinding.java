/*
 * Holds the views of a phone registration form: phone and code fields, two password fields with
 * their clear icons, the code and register buttons, a back icon and a title. Two bindable values,
 * countdown and codeEnabled, drive the code button's text in the concrete binding.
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
import android.widget.TextView;

public abstract class RegisterBinding extends ViewDataBinding {
    @NonNull
    public final Button btnGetCode;
    @NonNull
    public final Button btnRegister;
    @NonNull
    public final EditText etCode;
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final ImageView ivClearNumber;
    @NonNull
    public final ImageView ivLeft;
    @NonNull
    public final ImageView ivRemoveNewPass;
    @NonNull
    public final ImageView ivRemoveOldPass;
    @NonNull
    public final EditText etNewPass;
    @NonNull
    public final EditText etOldPass;
    @NonNull
    public final TextView tvTitle;
    /**
     * Either value may be null; RegisterBindingImpl unboxes null as 0 and false.
     */
    protected Long countdown;
    protected Boolean codeEnabled;

    protected RegisterBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, Button btnGetCode, Button btnRegister, EditText etCode, EditText etPhone, ImageView ivClearNumber, ImageView ivLeft, ImageView ivRemoveNewPass, ImageView ivRemoveOldPass, EditText etNewPass, EditText etOldPass, TextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.btnGetCode = btnGetCode;
        this.btnRegister = btnRegister;
        this.etCode = etCode;
        this.etPhone = etPhone;
        this.ivClearNumber = ivClearNumber;
        this.ivLeft = ivLeft;
        this.ivRemoveNewPass = ivRemoveNewPass;
        this.ivRemoveOldPass = ivRemoveOldPass;
        this.etNewPass = etNewPass;
        this.etOldPass = etOldPass;
        this.tvTitle = tvTitle;
    }

    /**
     * The implementation stores each value, raises its own dirty bit and requests a rebind.
     */
    public abstract void setCountdown(@Nullable Long countdown);

    public abstract void setCodeEnabled(@Nullable Boolean codeEnabled);
}
