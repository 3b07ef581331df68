/*
 * Maps the site query layout's views into an index-addressed array and hands them to the parent
 * constructor. It declares no variables, so executeBindings only reads and clears mDirtyFlags and
 * writes nothing to the views. invalidateAll and hasPendingBindings still work through the same
 * flag, so the binding reports pending work until its first pass.
 */
package com.midanor.hzmetro.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.midanor.hzmetro.R;

public class NewActivitySiteQueryBindingImpl extends NewActivitySiteQueryBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot 0, the root, is absent from this map and is read by the constructor all the same.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.et_end, 1);
        sViewsWithIds.put(R.id.rv_line, 2);
        sViewsWithIds.put(R.id.rv_station, 3);
        sViewsWithIds.put(R.id.btn_next, 4);
    }

    public NewActivitySiteQueryBindingImpl(@Nullable android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array length, indices 0 through 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private NewActivitySiteQueryBindingImpl(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.Button) bindings[4]
            , (android.widget.EditText) bindings[1]
            , (android.support.v7.widget.RecyclerView) bindings[2]
            , (android.support.v7.widget.RecyclerView) bindings[3]
            );
        // Clears the root's tag after mapping; setRootTag then ties the root to this binding.
        this.acSiteQuery.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The lone bit 0x1 is the full-rebind flag and replaces the all-ones starting
                // value.
                mDirtyFlags = 0x1L;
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
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clears the flags under the lock so hasPendingBindings returns false after this pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag: 0x1 rebind everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
