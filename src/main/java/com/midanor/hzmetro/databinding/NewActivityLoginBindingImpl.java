/*
 * Keeps the login layout's phone field in step with the phoneNumber variable, after mapping the
 * inflated views into an index-addressed array and handing them to the parent constructor.
 * setPhoneNumber and invalidateAll set bits in mDirtyFlags and call requestRebind. executeBindings
 * later reads and clears the flags under the same lock, then copies phoneNumber into etPhone when
 * either bit was set.
 */
package com.midanor.hzmetro.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.midanor.hzmetro.R;

public class NewActivityLoginBindingImpl extends NewActivityLoginBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps view ids to slots of the bindings array; slots 0 (root LinearLayout) and 1
        // (etPhone) are not listed here, yet the constructor still casts them out of those slots.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_l, 2);
        sViewsWithIds.put(R.id.tv_findpass, 3);
        sViewsWithIds.put(R.id.lay_remove_phone, 4);
        sViewsWithIds.put(R.id.et_pass, 5);
        sViewsWithIds.put(R.id.lay_remove_pass, 6);
        sViewsWithIds.put(R.id.check, 7);
        sViewsWithIds.put(R.id.url, 8);
        sViewsWithIds.put(R.id.bt_login, 9);
        sViewsWithIds.put(R.id.lay_reg, 10);
        sViewsWithIds.put(R.id.iv_login_wei_chat, 11);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public NewActivityLoginBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the array length, one slot for each index 0 through 11 read in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private NewActivityLoginBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            );
        // Clears the tags left on etPhone and the root after mapping; setRootTag then ties the
        // root view to this binding instance.
        this.etPhone.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to write the phone field even if no setter has run yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning rather than OR-ing replaces the all-ones initial value with only the
                // full-rebind bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 1 is the only variable id accepted here; any other id returns false and leaves state
        // untouched.
        if (1 == variableId) {
            setPhoneNumber((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPhoneNumber(@Nullable String PhoneNumber) {
        this.mPhoneNumber = PhoneNumber;
        synchronized(this) {
            // Uses the same lock as executeBindings, so a rebind that is running cannot wipe out
            // this bit unseen.
            mDirtyFlags |= 0x1L;
        }
        // Listeners for property 1 hear of the change before the rebind is requested.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and zeroing in one locked step means any setter running after this point
            // schedules its own later rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String phoneNumber = mPhoneNumber;
        // Mask 0x3 matches both the phoneNumber bit and the full-rebind bit; a null phoneNumber is
        // handed to the adapter as is.
        if ((dirtyFlags & 0x3L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.etPhone, phoneNumber);
        }
    }
    // dirty flag: 0x1 phoneNumber changed, 0x2 rebind everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
