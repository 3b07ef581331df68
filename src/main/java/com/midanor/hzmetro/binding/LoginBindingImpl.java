/*
 * Binds the login layout and copies the phone variable into etPhone. Dirty bit 0x1 marks a changed
 * phone and 0x2 a full refresh. setPhone and markDirty set these bits and request a rebind.
 * executeBindings reads and clears the flags, then sets the text when either bit is set. Variable
 * id 1 is the only one accepted.
 */
package com.midanor.hzmetro.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midanor.hzmetro.R;

public class LoginBindingImpl extends LoginBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        // Slots 0 and 1 are not listed: slot 0 is the root and slot 1 is etPhone, and both have
        // their tags cleared in the constructor.
        viewIdMap.put(R.id.iv_l, 2);
        viewIdMap.put(R.id.tv_findpass, 3);
        viewIdMap.put(R.id.lay_remove_phone, 4);
        viewIdMap.put(R.id.et_pass, 5);
        viewIdMap.put(R.id.lay_remove_pass, 6);
        viewIdMap.put(R.id.bt_login, 7);
        viewIdMap.put(R.id.lay_reg, 8);
        viewIdMap.put(R.id.iv_login_wei_chat, 9);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags;

    public LoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includes, viewIdMap));
    }

    private LoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots map to fields as follows: 1 etPhone, 2 ivBack, 3 tvFindPass, 4 layRemovePhone, 5
        // etPassword, 6 layRemovePass, 7 btnLogin, 8 layReg, 9 ivWeiChat.
        super(bindingComponent, root, 0, (Button) bindings[7], (EditText) bindings[5], (EditText) bindings[1], (ImageView) bindings[2], (ImageView) bindings[9], (LinearLayout) bindings[8], (LinearLayout) bindings[6], (LinearLayout) bindings[4], (TextView) bindings[3]);
        dirtyFlags = -1;
        this.etPhone.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        markDirty();
    }

    public void markDirty() {
        synchronized (this) {
            // This assigns rather than ORs, so pending bits are replaced by the full-refresh bit
            // 0x2, which still triggers writing the phone text.
            dirtyFlags = 2;
        }
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        markDirty();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Any other id returns false and leaves the binding unchanged.
        if (1 == variableId) {
            setPhone((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setPhone(@Nullable String Phone) {
        // The field is written before the flag is raised, so the next executeBindings reads the
        // new value.
        this.phone = Phone;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String phone = this.phone;
        // The 0x3 mask covers both bits. After setPhone("abc") the flags hold 0x1, so etPhone
        // shows "abc". After markDirty alone they hold 0x2, and the current phone, possibly null,
        // is written.
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.etPhone, phone);
        }
    }
}
